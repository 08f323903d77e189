/*
 * Plays one engine move on the shared board and game models. The opening book is tried first, and
 * a minimax search runs only when the book has no entry for the current board. The chosen board
 * goes to the board model first and then to the game model. A searched move also carries a comment
 * holding the branching factor, leaves per second, transposition count and the moves along the
 * path.
 */
package ai.search.test.chess.controller;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.search.ChessMiniMaxSearch;
import ai.search.test.chess.search.opening.OpeningBook;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ChessEngine implements Runnable {
  
  private final BoardModel boardModel;
  private final GameModel gameModel;
  
  public ChessEngine(final BoardModel boardModel, final GameModel gameModel) {
    this.boardModel = boardModel;
    this.gameModel = gameModel;
  }
  
  /**
   * Static, so every engine instance shares one book, built once when the class is loaded.
   */
  private static final OpeningBook book = new OpeningBook();

  @Override
  public void run() {
    Board board = this.boardModel.getBoard();
    // If opening book has a move
    Board bookBoard = ChessEngine.book.lookup(board);
    if (bookBoard != null) {
      try {
        // Waits one second before playing a book move; an interruption is ignored and the move is
        // still played.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
      this.boardModel.setBoard(bookBoard);
      this.gameModel.setBoard(bookBoard);
      return;
    }
    final ChessMiniMaxSearch search = new ChessMiniMaxSearch(board);
    try {
      final long then = System.currentTimeMillis();
      final List<Board> path = search.findBestPath(100000000);
      final long now = System.currentTimeMillis();
      final double branchingFactor = search.getAverageBranchingFactor();
      final long leaveCount = search.getLeaveCount();
      final long transpositionCount = search.getTranspositionCount();
      // Leaves per second, e.g. 50000 leaves in 250 ms gives 200000. A search within one
      // millisecond counts as one.
      final long performance = 1000 * leaveCount / Math.max(now-then, 1);
      final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
      final StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(decimalFormat.format(branchingFactor));
      messageBuilder.append(' ');
      messageBuilder.append(performance);
      messageBuilder.append(' ');
      messageBuilder.append(transpositionCount);
      // Appends the move that produced each board on the path, in path order.
      for (Board element : path) {
        Move move = element.getBeforeMove();
        messageBuilder.append(" ");
        messageBuilder.append(move);
      }
      // Index 1 is the board that gets played, so a path of one board or none leaves both models
      // unchanged.
      if(path.size()>1) {
        board = path.get(1);
      	board.setComment(messageBuilder.toString());
      	this.boardModel.setBoard(board);
      	this.gameModel.setBoard(board);
      }
    } catch (ExecutionException e) {
      return;
    } catch (InterruptedException e) {
      return;
    }
  }
}

/*
 * Plugs chess boards into the generic minimax search. Successors come from applying each generated
 * move, and leaf values come from the board's static value. Search depth comes from a chain of
 * next boards. onIntermediatePath writes that chain by linking each board on a path to its
 * predecessor, and getStartDepth later walks it from the start board.
 */
package ai.search.test.chess.search;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.tree.minimax.MiniMaxSearch;

import java.util.List;

public final class ChessMiniMaxSearch extends MiniMaxSearch<Board> {

  private static final int DEPTH = 5;

  private final Board startBoard;

  public ChessMiniMaxSearch(Board startBoard) {
    this.startBoard = startBoard;
  }

  @Override
  protected Board getStart() {
    return startBoard;
  }

  @Override
  protected int getStartDepth() {
    // Counts steps along the next-board chain, including the step that reaches null, and caps the
    // count at DEPTH. With start, A and B linked and nothing after B, the count is 3. With no next
    // board at all, it is 1.
    int result = 0;
    Board board = startBoard;
    do {
      board = board.getNextBoard();
      result++;
    } while (board != null && result < DEPTH);
    return result;
  }

  @Override
  protected int getEndDepth() {
    return DEPTH;
  }

  @Override
  public Board[] findSuccessors(Board board) {
    MoveQueue moves = board.generateMoves();
    int size = moves.size();
    // The array is sized before polling, because polling empties the queue.
    Board[] result = new Board[size];
    int index = 0;
    while (!moves.isEmpty()) {
      Move move = moves.poll();
      result[index++] = board.applyMove(move);
    }
    return result;
  }

  @Override
  public double getValue(Board board) {
    return board.getStaticValue();
  }

  @Override
  public void close() {
  }

  @Override
  protected boolean isQuiesce(int depth, Board board) {
    Board beforeBoard = board.getBeforeBoard();
    Move beforeMove = board.getBeforeMove();
    if (beforeMove == null || beforeBoard == null) {
      return true;
    }
    if (beforeMove.isCapture() || beforeMove.isPromotion()) {
      return false;
    }
    if (beforeBoard.kingUnderAttack()) {
      return depth < -2;
    } else {
      return true;
    }
  }

  @Override
  protected void onIntermediatePath(List<Board> path) {
    for (Board board : path) {
      Board beforeBoard = board.getBeforeBoard();
      if (beforeBoard != null) {
        beforeBoard.setNextBoard(board);
      }
    }
  }

}

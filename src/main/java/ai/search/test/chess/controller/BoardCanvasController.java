/*
 * Turns mouse clicks on the canvas into game actions. A right click starts a new game, and a left
 * click either closes the frame through the cross or works on the board in two steps. The first
 * left click on a White piece stores it in the game model. The second click gathers the board's
 * moves for that piece to the clicked square. With no move the stored piece is dropped, one move
 * is played at once, and several go to the move model and the popup.
 */
package ai.search.test.chess.controller;

import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.model.MoveModel;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.test.chess.piece.Piece;
import ai.search.test.chess.view.BoardCanvas;
import ai.search.test.chess.view.BoardFrame;
import ai.search.test.chess.view.MoveChoicePopup;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Turns clicks on the board canvas into White's moves. Only clicks count, so a drag that moves the
 * frame picks nothing.
 */
public class BoardCanvasController extends MouseAdapter {

  private final Executor executor;
  private final BoardFrame boardFrame;
  private final MoveChoicePopup choicePopup;
  private final BoardModel boardModel;
  private final GameModel gameModel;
  private final MoveModel moveModel;

  public BoardCanvasController(final Executor executor, final BoardFrame boardFrame,
      final MoveChoicePopup choicePopup, final BoardModel boardModel, final GameModel gameModel,
      final MoveModel moveModel) {
    this.executor = executor;
    this.boardFrame = boardFrame;
    this.choicePopup = choicePopup;
    this.boardModel = boardModel;
    this.gameModel = gameModel;
    this.moveModel = moveModel;
  }

  @Override
  public void mouseClicked(final MouseEvent event) {
    final BoardCanvas boardCanvas = (BoardCanvas) event.getComponent();
    final int x = event.getX();
    final int y = event.getY();
    // Read once, before any branch: while Black's engine runs the player colour is not White, so
    // square clicks are ignored and a new game is refused unless no moves remain.
    final boolean whiteToMove = this.gameModel.getPlayerColor() == Color.WHITE;
    if (event.getButton() == MouseEvent.BUTTON3) {
      // A new game, while White is to move or when the game is over.
      if (whiteToMove || this.boardModel.getMoves().isEmpty()) {
        this.boardModel.reset();
        this.gameModel.reset();
      }
      return;
    }
    if (event.getButton() != MouseEvent.BUTTON1)
      return;
    // The cross is tested before the board square, so a click on it always closes the frame.
    // Dispatching WINDOW_CLOSING lets the frame's own window listeners do the closing.
    if (x >= BoardCanvas.CROSS_X && x < BoardCanvas.CROSS_X + BoardCanvas.CROSS_SIDE
        && y >= BoardCanvas.CROSS_Y && y < BoardCanvas.CROSS_Y + BoardCanvas.CROSS_SIDE) {
      this.boardFrame.dispatchEvent(new WindowEvent(this.boardFrame, WindowEvent.WINDOW_CLOSING));
      return;
    }
    // Null for points off the board, such as the border, so those clicks do nothing.
    final Position position = boardCanvas.coordinatesToPosition(x, y);
    if (!whiteToMove || position == null)
      return;
    // First click of a pair: only a White piece is stored. An empty square or a Black piece leaves
    // nothing picked, so the next click is again a first click.
    if (!this.gameModel.hasPiece()) {
      final Piece piece = this.boardModel.getPieceAt(position.getX(), position.getY());
      if (piece != null && piece.getColor() == Color.WHITE)
        this.gameModel.takePiece(piece);
      return;
    }
    final List<Move> moves = findMoves(this.gameModel.getPiece(), position);
    // Clicking a square the piece cannot reach, including its own square, drops the stored piece,
    // so the next click picks a piece again.
    if (moves.isEmpty()) {
      this.gameModel.clearPiece();
    } else if (moves.size() == 1) {
      final Move move = moves.get(0);
      // A single move is played through the same listener a popup choice would use, with the
      // move's text as the action command.
      new MoveChoiceActionListener(this.boardModel, this.gameModel, move, this.executor)
          .actionPerformed(new ActionEvent(boardCanvas, ActionEvent.ACTION_PERFORMED, move.toString()));
    } else {
      // Several moves lead there, such as a promotion to queen or knight: the player chooses.
      this.moveModel.setMoves(moves);
      this.choicePopup.show(boardCanvas, x, y);
    }
  }

  /**
   * Finds the moves of the board that bring the given piece to the given square.
   */
  private List<Move> findMoves(final Piece piece, final Position position) {
    // Polls each move off the board model's queue, so that queue ends empty. The piece and the
    // square are compared by reference, not with equals. The picked piece must therefore be the
    // very object the move links back to, and the square must be the same Position instance as the
    // one clicked.
    final List<Move> result = new ArrayList<>();
    final MoveQueue moves = this.boardModel.getMoves();
    while (!moves.isEmpty()) {
      final Move move = moves.poll();
      final Piece movedPiece = move.getFirstPiece();
      if (movedPiece.getBefore() == piece && movedPiece.getPosition() == position)
        result.add(move);
    }
    return result;
  }
}

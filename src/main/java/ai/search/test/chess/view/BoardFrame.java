/*
 * Shows in the window title whose turn it is and the latest message from the game model, and
 * switches to a wait cursor while black is to move. Each event stores its text and then rebuilds
 * the title, except info, whose text only appears at the next rebuild.
 */
package ai.search.test.chess.view;

import ai.search.test.chess.board.Color;
import ai.search.test.chess.model.GameModelListener;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.Piece;

import java.awt.Cursor;
import java.awt.Frame;

public final class BoardFrame extends Frame implements GameModelListener {

  private String player;
  private String message;

  /**
   * Constructor.
   *
   * @param boardCanvas
   *    the {@link BoardCanvas}
   */
  public BoardFrame(BoardCanvas boardCanvas) {
    super("Schach");
    this.player = "Weiss";
    // The title stays "Schach" until the first event calls changeTitle.
    this.message = null;
    add(boardCanvas);
    setResizable(false);
    setUndecorated(true);
    pack();
  }

  @Override
  public void playerChanged(Color player) {
    if (player == Color.WHITE) {
      this.player = "Weiss";
      changeTitle();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } else {
      this.player = "Schwarz";
      changeTitle();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  @Override
  public void pieceCleared() {
    this.message = null;
    changeTitle();
  }

  @Override
  public void pieceTaken(Piece piece) {
    // Only white pieces update the message; taken black pieces leave the title as it is.
    if (piece.getColor() == Color.WHITE) {
      this.message = piece.toString();
      changeTitle();
    }
  }

  @Override
  public void piecePut(Move move) {
    if (move.getFirstPiece().getColor() == Color.WHITE) {
      this.message = move.toString();
      changeTitle();
    }
  }

  @Override
  public void info(String message) {
    this.message = message;
  }

  private void changeTitle() {
    StringBuilder builder = new StringBuilder();
    builder.append("Schach - ");
    builder.append(player);
    builder.append(" am Zug");
    // Without a message the title reads, for example, "Schach - Schwarz am Zug".
    if (message != null) {
      builder.append(" - ");
      builder.append(message);
    }
    setTitle(builder.toString());
  }

}

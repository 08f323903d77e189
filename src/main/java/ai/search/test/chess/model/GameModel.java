/*
 * Tracks whose turn it is and which piece the player holds, and relays each change to listeners.
 * Picking up, putting down or clearing a piece throws unless it is white's turn, and putting a
 * piece passes the turn to black. setBoard plays a move made elsewhere by replaying take, put and
 * turn change, then sends an optional info message.
 */
package ai.search.test.chess.model;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.Piece;

import java.util.LinkedList;

public final class GameModel {

  private final LinkedList<GameModelListener> listeners = new LinkedList<GameModelListener>();

  /**
   * Starts as white and goes back to white on reset.
   */
  private Color playerColor = Color.WHITE;

  private Piece piece;

  public GameModel() {
  }

  public void addListener(final GameModelListener listener) {
    this.listeners.addLast(listener);
  }

  public Color getPlayerColor() {
    return this.playerColor;
  }

  public boolean hasPiece() {
    return this.piece != null;
  }

  public Piece getPiece() {
    return this.piece;
  }

  public void reset() {
    this.playerColor = Color.WHITE;
    // Goes through clearPiece so listeners get pieceCleared; the player is already white here, so
    // its check passes.
    if (this.piece != null)
      this.clearPiece();
    for (final GameModelListener listener : this.listeners)
      listener.playerChanged(this.playerColor);
  }

  public void takePiece(final Piece piece) {
    if (this.playerColor != Color.WHITE)
      throw new IllegalStateException();
    this.piece = piece;
    for (final GameModelListener listener : this.listeners)
      listener.pieceTaken(piece);
  }

  public void putPiece(final Move move) {
    if (this.playerColor != Color.WHITE)
      throw new IllegalStateException();
    this.piece = null;
    for (final GameModelListener listener : this.listeners)
      listener.piecePut(move);
    this.playerColor = Color.BLACK;
    for (final GameModelListener listener : this.listeners)
      listener.playerChanged(this.playerColor);
  }
  
  public void clearPiece() {
    if (this.playerColor != Color.WHITE)
      throw new IllegalStateException();
    this.piece = null;
    for (final GameModelListener listener : this.listeners)
      listener.pieceCleared();
  }

  public void setBoard(final Board board) {
    final Color boardColor = board.getColor();
    // The board's color is the side to move next; it must differ from the current player and
    // becomes the new player below.
    if (playerColor == boardColor)
      throw new IllegalStateException();
    final String comment = board.getComment();
    final Move move = board.getBeforeMove();
    // The moved piece's earlier state is reported as taken, then the move as put, matching a
    // player's own take and put.
    final Piece piece = move.getFirstPiece().getBefore();
    for (final GameModelListener listener : this.listeners)
      listener.pieceTaken(piece);
    for (final GameModelListener listener : this.listeners)
      listener.piecePut(move);
    this.playerColor = boardColor;
    for (final GameModelListener listener : this.listeners)
      listener.playerChanged(this.playerColor);
    // Info is sent only for boards that carry a comment.
    if (comment == null)
      return;
    for (final GameModelListener listener : this.listeners)
      listener.info(comment);
  }
}

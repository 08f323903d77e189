/*
 * Receives GameModel events: a piece picked up, put with its move, or cleared; a change of turn;
 * and info text.
 */
package ai.search.test.chess.model;

import ai.search.test.chess.board.Color;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.Piece;

public interface GameModelListener {

  void pieceCleared();

  void pieceTaken(final Piece piece);

  void piecePut(final Move move);

  void playerChanged(Color color);

  void info(final String message);
}

/*
 * Queen piece, combining the bishop's diagonal rays with the rook's straight ones. A move or
 * capture returns a new Queen linked to this one.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;

public final class Queen extends Piece {

  public Queen(final char file, final int rank, final Color color, final int index) {
    super(file, rank, color, index);
  }

  /**
   * Public, unlike the Bishop and Rook follow-up constructors, so Pawn can build a promoted queen.
   * The queen keeps the pawn's color and index, and its before link is the pawn.
   */
  public Queen(final Piece before, final Position position) {
    super(before, position);
  }

  @Override
  public Piece move(final int x, final int y) {
    return new Queen(this, Position.getInstance(x, y));
  }

  @Override
  public Piece capture() {
    // A captured queen has no position.
    return new Queen(this, null);
  }

  @Override
  public void addAttacks(final Board board) {
    if (this.wasCaptured())
      return;
    // Four diagonal rays, then four straight ones, each running until addAttack returns false.
    for (int dx = -1, dy = -1; this.addAttack(board, dx, dy); dx--, dy--);
    for (int dx = -1, dy = 1; this.addAttack(board, dx, dy); dx--, dy++);
    for (int dx = 1, dy = -1; this.addAttack(board, dx, dy); dx++, dy--);
    for (int dx = 1, dy = 1; this.addAttack(board, dx, dy); dx++, dy++);
    for (int dx = -1; this.addAttack(board, dx, 0); dx--);
    for (int dx = 1; this.addAttack(board, dx, 0); dx++);
    for (int dy = -1; this.addAttack(board, 0, dy); dy--);
    for (int dy = 1; this.addAttack(board, 0, dy); dy++);
  }
  
  @Override
  public String getAbbreviatedName() {
    return "D";
  }
  
  @Override
  public int getValue() {
    return 29;
  }
}

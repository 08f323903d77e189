/*
 * A pawn capture of a pawn.
 */
package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

final class EnPassant extends Capture {

  public EnPassant(Piece first, Piece second) {
    super(first, second);
  }
  
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    // Printed as the pawn before, "x", the pawn after and " e.p."; the captured pawn itself is not
    // printed.
    builder.append(this.first.getBefore());
    builder.append("x");
    builder.append(this.first);
    builder.append(" e.p.");
    return builder.toString();
  }
}

/*
 * Bishop piece. A move or capture returns a new Bishop linked to this one, and the squares it
 * attacks lie along the four diagonals.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;

public final class Bishop extends Piece {

  public Bishop(final char file, final int rank, final Color color, final int index) {
    super(file, rank, color, index);
  }

  private Bishop(final Piece before, final Position position) {
    super(before, position);
  }

  @Override
  public Piece move(final int x, final int y) {
    return new Bishop(this, Position.getInstance(x, y));
  }

  @Override
  public Piece capture() {
    // A captured bishop keeps its color and index but has no position.
    return new Bishop(this, null);
  }

  @Override
  public void addAttacks(final Board board) {
    if (this.wasCaptured())
      return;
    // Each ray goes one square further at a time until Piece.addAttack returns false, either off
    // the board or when the board's addAttack returns false.
    for (int dx = -1, dy = -1; this.addAttack(board, dx, dy); dx--, dy--);
    for (int dx = -1, dy = 1; this.addAttack(board, dx, dy); dx--, dy++);
    for (int dx = 1, dy = -1; this.addAttack(board, dx, dy); dx++, dy--);
    for (int dx = 1, dy = 1; this.addAttack(board, dx, dy); dx++, dy++);
  }
  
  @Override
  public String getAbbreviatedName() {
    return "L";
  }
  
  @Override
  public int getValue() {
    return 11;
  }
}

/*
 * Rook piece. A move or capture returns a new Rook linked to this one, and the squares it attacks
 * lie along its rank and file.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;

public final class Rook extends Piece {

  public Rook(final char file, final int rank, final Color color, final int index) {
    super(file, rank, color, index);
  }

  private Rook(final Piece before, final Position position) {
    super(before, position);
  }

  @Override
  public Piece move(final int x, final int y) {
    return new Rook(this, Position.getInstance(x, y));
  }
  
  @Override
  public Piece capture() {
    // A captured rook keeps its color and index but has no position.
    return new Rook(this, null);
  }
  
  @Override
  public void addAttacks(final Board board) {
    if(this.wasCaptured())return;
    // Each of the four straight rays stops once addAttack returns false, either off the board or
    // on the board's answer.
    for (int d = -1; this.addAttack(board, d, 0); d--);
    for (int d = 1; this.addAttack(board, d, 0); d++);
    for (int d = -1; this.addAttack(board, 0, d); d--);
    for (int d = 1; this.addAttack(board, 0, d); d++);
  }
  
  @Override
  public String getAbbreviatedName() {
    return "T";
  }
  
  @Override
  public int getValue() {
    return 15;
  }
}

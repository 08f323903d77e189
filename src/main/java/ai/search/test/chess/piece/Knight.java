/*
 * Models the knight. Moving or capturing builds a new knight linked to this one, and a captured
 * knight has no square. Its attacks are the eight L-shaped offsets, each passed to addAttack.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;

/**
 * Jumps to its eight squares; the public successor constructor lets a pawn become a knight.
 */
public final class Knight extends Piece {

  public Knight(final char file, final int rank, final Color color, final int index) {
    super(file, rank, color, index);
  }

  public Knight(final Piece before, final Position position) {
    super(before, position);
  }

  @Override
  public Piece move(final int x, final int y) {
    return new Knight(this, Position.getInstance(x, y));
  }

  @Override
  public Piece capture() {
    return new Knight(this, null);
  }

  @Override
  public void addAttacks(final Board board) {
    // A captured knight has no position, so it attacks nothing.
    if (this.wasCaptured())
      return;
    this.addAttack(board, -2, -1);
    this.addAttack(board, -2, 1);
    this.addAttack(board, -1, -2);
    this.addAttack(board, -1, 2);
    this.addAttack(board, 1, -2);
    this.addAttack(board, 1, 2);
    this.addAttack(board, 2, -1);
    this.addAttack(board, 2, 1);
  }

  @Override
  public String getAbbreviatedName() {
    // The letter the move notation uses for a knight, as in "Sb1-d2".
    return "S";
  }

  @Override
  public int getValue() {
    return 10;
  }
}

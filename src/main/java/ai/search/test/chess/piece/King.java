package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;
import ai.search.test.chess.move.MoveQueue;

/**
 * Steps to its eight neighbour squares, but never onto an attacked one, and castles.
 */
public final class King extends Piece {

  public King(final char file, final int rank, final Color color, final int index) {
    super(file, rank, color, index);
  }

  private King(final Piece before, final Position position) {
    super(before, position);
  }

  @Override
  public Piece move(final int x, final int y) {
    return new King(this, Position.getInstance(x, y));
  }

  @Override
  public Piece capture() {
    return new King(this, null);
  }

  @Override
  public void addAttacks(final Board board) {
    // A captured king has no square and attacks nothing.
    if (this.wasCaptured())
      return;
    for (int dx = -1; dx <= 1; dx++)
      for (int dy = -1; dy <= 1; dy++)
        if (dx != 0 || dy != 0)
          this.addAttack(board, dx, dy);
  }

  @Override
  public void generateMoves(final Board board, final MoveQueue moves) {
    super.generateMoves(board, moves);
    // Castling needs an unmoved king that is not in check.
    if (this.color != board.getColor() || this.wasMoved() || board.kingUnderAttack())
      return;
    // File 0 with dx -1 is the queen side; file 7 with dx 1 is the king side.
    this.generateCastling(board, moves, 0, -1);
    this.generateCastling(board, moves, 7, 1);
  }

  /**
   * Offers castling with the unmoved rook on the given file when the squares between are empty and
   * the king neither crosses nor lands on an attacked square.
   */
  private void generateCastling(final Board board, final MoveQueue moves, final int rookX, final int dx) {
    final int x = this.position.getX();
    final int y = this.position.getY();
    final Piece rook = board.getPieceAt(rookX, y);
    if (!(rook instanceof Rook) || rook.wasMoved())
      return;
    // Walks the squares strictly between king and rook: three on the queen side, two on the king
    // side.
    for (int x2 = x + dx; x2 != rookX; x2 += dx)
      if (!board.isEmpty(x2, y))
        return;
    // Only the square crossed and the square reached must be unattacked. On the queen side the
    // b-file square may be attacked.
    if (board.isAttacked(x + dx, y) || board.isAttacked(x + 2 * dx, y))
      return;
    // The king moves two squares and the rook lands on the square the king crossed, as e1 to g1
    // with the rook to f1.
    moves.offerCastling((King) this.move(x + 2 * dx, y), (Rook) rook.move(x + dx, y));
  }

  @Override
  public boolean canMoveToAttackedSquare() {
    // False, so the king's steps onto attacked squares are left out.
    return false;
  }

  @Override
  public String getAbbreviatedName() {
    return "K";
  }

  @Override
  public int getValue() {
    return 30;
  }
}

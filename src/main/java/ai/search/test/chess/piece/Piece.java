/*
 * Base for chess pieces whose fields are all final. A move or capture makes a new piece whose
 * before points to the old one and which keeps its color and index. Subclasses register the
 * squares they attack on the board. The shared generateMoves turns those squares into moves and
 * captures for the side to move. Equality uses class, color and position, not index or history.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;
import ai.search.test.chess.move.MoveQueue;

import java.util.List;

public abstract class Piece {

  protected final Color color;
  protected final Position position;
  protected final Piece before;
  
  /**
   * Copied unchanged into every later state, so it follows one piece through the game.
   */
  protected final int index;
  
  public Piece(final char file, final int rank, final Color color, final int index) {
    this.color = color;
    this.index = index;
    this.position = Position.getInstance(file, rank);
    this.before = null;
  }
  
  /**
   * Follow-up state; a null position marks a captured piece.
   */
  protected Piece(final Piece before, final Position position) {
    this.position = position;
    this.before = before;
    this.color = before.color;
    this.index = before.index;
  }

  public Color getColor() {
    return this.color;
  }

  public Position getPosition() {
    return this.position;
  }
  
  public Piece getBefore() {
    return this.before;
  }
  
  public final int getIndex() {
    return this.index;
  }

  public final boolean wasMoved() {
    return this.before != null;
  }
  
  public final boolean isAt(final int x, final int y) {
    return this.position != null && this.position.is(x, y);
  }
  
  public final boolean wasCaptured() {
    return this.position == null;
  }
  
  /**
   * Returns false off the board without asking the board; otherwise the board's answer decides
   * whether a sliding piece keeps going.
   */
  protected final boolean addAttack(final Board board, final int dx, final int dy) {
    final int x = this.position.getX()+dx;
    final int y = this.position.getY()+dy;
    if(Position.isOutOfBounds(x, y))return false;
    return board.addAttack(this, x, y);
  }

  public abstract void addAttacks(final Board board);
  
  public void generateMoves(final Board board, final MoveQueue moves) {
    if(this.color != board.getColor())return;
    if(this.wasCaptured())return;
    final List<Position> attacksTo = board.getAttacksFrom(this);
    // No recorded attacks for this piece means no moves.
    if(attacksTo == null)return;
    for (final Position position : attacksTo) {
      final int x = position.getX();
      final int y = position.getY();
      // Pieces that return false from canMoveToAttackedSquare skip squares the board reports as
      // attacked.
      if (!this.canMoveToAttackedSquare() && board.isAttacked(x, y))
        continue;
      // Empty squares become plain moves only for pieces allowed there; Pawn is not, so its
      // diagonals yield only captures.
      if (this.canMoveToEmptySquare() && board.isEmpty(x, y)) {
        moves.offerMove(this.move(x, y));
        continue;
      }
      if(board.canCapture(x, y)) {
        // The captured piece is passed in its captured state, with no position.
        final Piece piece = board.getPieceAt(x, y).capture();
        moves.offerCapture(this.move(x, y), piece);
      }
    }
  }
  
  public boolean canMoveToAttackedSquare() {
    return true;
  }
  
  public boolean canMoveToEmptySquare() {
    return true;
  }

  public abstract Piece move(final int x, final int y);

  public abstract Piece capture();

  public abstract String getAbbreviatedName();
  
  public abstract int getValue();

  @Override
  public final int hashCode() {
    // Example: a white piece of value 11 whose position hash is h gives ((11 + h) << 1) + 1, so
    // the low bit carries the color.
    int hash = this.getValue();
    if (this.position != null)
      hash += this.position.hashCode();
    hash <<= 1;
    if (this.color == Color.WHITE)
      ++hash;
    return hash;
  }

  @Override
  public final boolean equals(final Object object) {
    if (this == object)
      return true;
    if ((object == null) || (this.getClass() != object.getClass()))
      return false;
    final Piece other = (Piece) object;
    if (this.color != other.color)
      return false;
    // Two captured pieces of the same class and color are equal, whatever their index.
    if (this.position != null) {
      if (other.position == null)
        return false;
      return this.position.equals(other.position);
    }
    return other.position == null;
  }

  @Override
  public final String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(this.getAbbreviatedName());
    builder.append(this.position.toString());
    return builder.toString();
  }
}

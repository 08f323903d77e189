package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

import java.util.Objects;

/**
 * A move holds the pieces after the move; the moved piece links back to its state before the move.
 * Moves are equal by value, so the same move generated again on an equal board is equal.
 */
public class Move {

	protected final Piece first;
	protected final Piece second;

	public Move(final Piece first) {
		this(first, null);
	}

	/**
	 * The second piece is the captured piece, or the rook in castling.
	 */
	protected Move(final Piece first, final Piece second) {
		this.first = first;
		this.second = second;
	}

	public Piece getFirstPiece() {
		return this.first;
	}

	public Piece getSecondPiece() {
		return this.second;
	}

	public boolean isCapture() {
		return false;
	}

	public boolean isPromotion() {
		return false;
	}

	/**
	 * The origin is part of the value, because two pieces of one kind may reach the same square.
	 */
	@Override
	public boolean equals(final Object object) {
		if (this == object)
			return true;
		// The classes must match exactly, so a capture or promotion never equals a plain Move with
		// equal pieces.
		if ((object == null) || (this.getClass() != object.getClass()))
			return false;
		final Move other = (Move) object;
		return this.first.equals(other.first) && this.first.getBefore().equals(other.first.getBefore())
				&& Objects.equals(this.second, other.second);
	}

	@Override
	public int hashCode() {
		// Hashes the same three parts that equals compares, so equal moves hash alike.
		return Objects.hash(this.first, this.first.getBefore(), this.second);
	}

	@Override
	public String toString() {
		// Prints as before and after, such as e2-e4 or Sb1-a3. The piece's own text supplies any
		// letter.
		return this.first.getBefore() + "-" + this.first.getPosition();
	}
}

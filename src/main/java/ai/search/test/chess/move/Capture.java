package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

/**
 * The second piece is the captured piece, already without a square.
 */
class Capture extends Move {

	public Capture(final Piece first, final Piece second) {
		super(first, second);
	}

	@Override
	public boolean isCapture() {
		return true;
	}

	@Override
	public String toString() {
		// Prints like a plain move with "x", such as Dh4xe1. The captured piece is not printed.
		return this.first.getBefore() + "x" + this.first.getPosition();
	}
}

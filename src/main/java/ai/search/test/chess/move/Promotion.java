package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

/**
 * The piece is the new queen or knight on the last rank; its before is the pawn.
 */
final class Promotion extends Move {

	public Promotion(final Piece piece) {
		super(piece);
	}

	@Override
	public boolean isPromotion() {
		return true;
	}

	@Override
	public String toString() {
		// Appends the new piece's letter, as in b7-b8 S, so the choices in the popup differ.
		return super.toString() + " " + this.first.getAbbreviatedName();
	}
}

/*
 * A pawn capture that also promotes; the first piece is the promoted piece.
 */
package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

final class PromotionAndCapture extends Capture {
	
	public PromotionAndCapture(final Piece first, final Piece second) {
		super(first, second);
	}
	
	@Override
	public boolean isPromotion() {
		return true;
	}
	
	@Override
	public String toString() {
		// Appends the promoted piece's letter after the capture text, e.g. D for a queen.
		return super.toString()+" "+this.first.getAbbreviatedName();
	}
}

/*
 * Container of candidate moves. Each offer helper wraps its pieces in the matching move type and
 * hands it to the subclass's offer. The subclass decides how moves are stored and the order in
 * which poll returns them.
 */
package ai.search.test.chess.move;

import ai.search.test.chess.piece.King;
import ai.search.test.chess.piece.Pawn;
import ai.search.test.chess.piece.Piece;
import ai.search.test.chess.piece.Rook;

public abstract class MoveQueue {

	public abstract boolean isEmpty();

	public abstract int size();

	public abstract Move poll();

	/**
	 * The piece passed in is already at its new square.
	 */
	public final void offerMove(Piece piece) {
		this.offer(new Move(piece));
	}

	public final void offerCapture(Piece first, Piece second) {
		this.offer(new Capture(first, second));
	}

	public final void offerCastling(King king, Rook rook) {
		this.offer(new Castling(king, rook));
	}

	public final void offerEnPassant(Pawn first, Pawn second) {
		this.offer(new EnPassant(first, second));
	}

	public final void offerPromotion(Piece piece) {
		this.offer(new Promotion(piece));
	}

	public final void offerPromotionAndCapture(Piece first, Piece second) {
		this.offer(new PromotionAndCapture(first, second));
	}

	/**
	 * The only entry point subclasses implement for storing a move.
	 */
	protected abstract void offer(Move move);
}

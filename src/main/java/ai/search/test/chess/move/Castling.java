/*
 * A king and rook move, printed in castling notation.
 */
package ai.search.test.chess.move;

import ai.search.test.chess.piece.Piece;

final class Castling extends Move {

	public Castling(Piece first, Piece second) {
		super(first, second);
	}

	@Override
	public String toString() {
		// A rook that started at x 0 gives queenside, any other gives kingside.
		if (this.second.getBefore().getPosition().getX() == 0)
			return "O-O-O";
		else
			return "O-O";
	}
}

/*
 * Generates pawn moves in three steps. Diagonal captures come from the shared attack logic. Next
 * come the one-square and two-square pushes. Last is en passant against a pawn that just advanced
 * two ranks beside this one. A push or capture landing on the last rank is offered twice, once as
 * a queen and once as a knight promotion.
 */
package ai.search.test.chess.piece;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.board.Position;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.test.chess.move.UnorderedMoves;

public final class Pawn extends Piece {

	public Pawn(final char file, final int rank, final Color color, final int index) {
		super(file, rank, color, index);
	}

	private Pawn(final Piece before, final Position position) {
		super(before, position);
	}

	@Override
	public Piece move(final int x, final int y) {
		return new Pawn(this, Position.getInstance(x, y));
	}

	@Override
	public Piece capture() {
		return new Pawn(this, null);
	}

	@Override
	public void addAttacks(final Board board) {
		if (this.wasCaptured())
			return;
		// White attacks toward higher y, black toward lower; these squares count as attacked
		// whether or not a piece stands there.
		if (this.color == Color.WHITE) {
			this.addAttack(board, -1, 1);
			this.addAttack(board, 1, 1);
		} else {
			this.addAttack(board, -1, -1);
			this.addAttack(board, 1, -1);
		}
	}

	@Override
	public boolean canMoveToEmptySquare() {
		// Makes the shared generateMoves skip empty attacked squares, so only captures come back
		// from it.
		return false;
	}

	@Override
	public void generateMoves(final Board board, final MoveQueue moves) {
		if (this.color != board.getColor())
			return;
		if (this.wasCaptured())
			return;
		// A separate queue lets each capture be checked for promotion before it reaches the
		// caller's queue.
		final UnorderedMoves attackMoves = new UnorderedMoves();
		super.generateMoves(board, attackMoves);
		while (!attackMoves.isEmpty()) {
			final Move move = attackMoves.poll();
			final Pawn pawn = (Pawn) move.getFirstPiece();
			final Piece attacked = move.getSecondPiece();
			if (pawn.mustPromote()) {
					final Position position = pawn.getPosition();
					// The promoted piece is built from this pawn, so its before link is the pawn
					// before the move.
					final Queen queen = new Queen(this, position);
					final Knight knight = new Knight(this, position);
					moves.offerPromotionAndCapture(queen, attacked);
					moves.offerPromotionAndCapture(knight, attacked);
			} else {
				moves.offerCapture(pawn, attacked);
			}
		}
		final int x = this.position.getX();
		final int y = this.position.getY();
		final int dy = this.color == Color.WHITE ? 1 : -1;
		// A push needs the square ahead empty, and the two-square push needs it too, so a blocked
		// pawn cannot jump.
		if (board.getPieceAt(x, y + dy) == null) {
			final Pawn pawn = (Pawn) this.move(x, y + dy);
			if (pawn.mustPromote()) {
				final Position position = pawn.getPosition();
				final Queen queen = new Queen(this, position);
				final Knight knight = new Knight(this, position);
				moves.offerPromotion(queen);
				moves.offerPromotion(knight);
			} else {
				moves.offerMove(pawn);
			}
			// True only for a pawn with no earlier state, that is, one never moved.
			if (this.canMoveTwoRanks() && board.getPieceAt(x, y + 2 * dy) == null) {
				moves.offerMove(this.move(x, y + 2 * dy));
			}
		}
		// En passant needs the last move to be a pawn that went two ranks and landed on this rank
		// on an adjacent file. Example: a white pawn at (4,4) and a black pawn just moved from
		// (3,6) to (3,4) give a move to (3,5) that captures it.
		final Move beforeMove = board.getBeforeMove();
		if (beforeMove == null)
			return;
		final Piece movedPiece = beforeMove.getFirstPiece();
		if (!(movedPiece instanceof Pawn))
			return;
		final Position movedTo = movedPiece.getPosition();
		if (movedTo.getY() != y)
			return;
		final Position movedFrom = movedPiece.getBefore().getPosition();
		if (Math.abs(movedTo.getY() - movedFrom.getY()) != 2)
			return;
		final int movedX = movedTo.getX();
		if (Math.abs(x - movedX) != 1)
			return;
		moves.offerEnPassant((Pawn) this.move(movedX, y + dy), (Pawn) movedPiece.capture());
	}

	/**
	 * A captured pawn, with no position, never promotes.
	 */
	private boolean mustPromote() {
		if (this.position == null)
			return false;
		if (this.color == Color.WHITE)
			return this.position.getY() == 7;
		else
			return this.position.getY() == 0;
	}

	private boolean canMoveTwoRanks() {
		return this.before == null;
	}

	@Override
	public String getAbbreviatedName() {
		return "";
	}

	@Override
	public int getValue() {
		return 2;
	}
}

/*
 * Holds the current board and replaces it on reset, on a move or on request. Each replacement
 * generates the new board's moves and then notifies listeners in the order they were added.
 */
package ai.search.test.chess.model;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.test.chess.piece.Piece;

import java.util.LinkedList;

public final class BoardModel {

	private final LinkedList<BoardModelListener> listeners;

	private Board board;

	public BoardModel(final Board board) {
		this.board = board;
		this.listeners = new LinkedList<>();
		// Generates moves for the first board just as setBoard does for later ones, but notifies
		// no listener.
		this.board.generateMoves();
	}

	public void addListener(final BoardModelListener listener) {
		this.listeners.addLast(listener);
	}

	/**
	 * Gets current board.
	 * 
	 * @return Current board
	 */
	public Board getBoard() {
		return this.board;
	}
	
	/**
	 * Returns null when the current board has no move leading to it.
	 */
	public Piece getMovedPiece() {
		final Move move = this.board.getBeforeMove();
		if(move == null)return null;
		return move.getFirstPiece();
	}

	public void reset() {
		this.setBoard(new Board());
	}

	public void doMove(final Move move) {
		// The board returned by applyMove becomes current, with the same move generation and
		// notification as setBoard.
		this.setBoard(this.board.applyMove(move));
	}

	public void setBoard(final Board board) {
		// A null board is refused before any state changes, so listeners never see one.
		if (board == null)
			throw new IllegalArgumentException();
		this.board = board;
		board.generateMoves();
		for (final BoardModelListener listener : this.listeners)
			listener.boardModelChanged();
	}

	/**
	 * Get piece at x coordinate and y coordinate.
	 * 
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @return Piece at position (x,y)
	 */
	public Piece getPieceAt(final int x, final int y) {
		return this.board.getPieceAt(x, y);
	}

	public MoveQueue getMoves() {
		return this.board.generateMoves();
	}
}

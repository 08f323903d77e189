/*
 * Keeps moves in an array deque used first-in, first-out.
 */
package ai.search.test.chess.move;

import java.util.ArrayDeque;

/**
 * Polls the moves in the order they were offered.
 */
public final class UnorderedMoves extends MoveQueue {

	private final ArrayDeque<Move> moves = new ArrayDeque<>();

	@Override
	public boolean isEmpty() {
		return this.moves.isEmpty();
	}

	@Override
	public int size() {
		return this.moves.size();
	}

	@Override
	public Move poll() {
		// Returns null once the deque is empty.
		return this.moves.poll();
	}

	@Override
	protected void offer(final Move move) {
		this.moves.offer(move);
	}
}

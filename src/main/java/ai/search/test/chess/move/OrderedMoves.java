/*
 * Keeps moves in a priority queue, so poll returns the least move under the comparator. Moves that
 * compare equal come out in no fixed order.
 */
package ai.search.test.chess.move;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Polls the best move first, as the given comparator orders them.
 */
public final class OrderedMoves extends MoveQueue {

	private final PriorityQueue<Move> moves;

	public OrderedMoves(final Comparator<Move> comparator) {
		this.moves = new PriorityQueue<>(comparator);
	}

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
		// Returns null once the queue is empty.
		return this.moves.poll();
	}

	@Override
	protected void offer(final Move move) {
		this.moves.offer(move);
	}
}

/*
 * A move queue that is always empty; poll and offer both throw, so callers must check isEmpty
 * first.
 */
package ai.search.test.chess.move;

public final class NoMoves extends MoveQueue {

	public NoMoves() {
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public Move poll() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void offer(Move move) {
		throw new UnsupportedOperationException();
	}
}

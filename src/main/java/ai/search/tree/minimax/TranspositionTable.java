/*
 * Caches node values for one deepening pass, keyed by level, which is the start depth minus the
 * current depth; only levels two to four are stored.
 */
package ai.search.tree.minimax;

import java.util.concurrent.ConcurrentHashMap;

final class TranspositionTable<S> {
	
	private final int startDepth;
	private final ConcurrentHashMap<S, Double> level2;
	private final ConcurrentHashMap<S, Double> level3;
	private final ConcurrentHashMap<S, Double> level4;

	public TranspositionTable(int startDepth) {
		this.startDepth = startDepth;
		this.level2 = new ConcurrentHashMap<>();
		this.level3 = new ConcurrentHashMap<>();
		this.level4 = new ConcurrentHashMap<>();
	}
	
	public Double getValue(int depth, S state) {
		// For example, start 6 and depth 2 give level 4, which checks the level-2 map before its
		// own; levels other than 3 and 4 always miss.
		int level = startDepth - depth;
		if (level == 3) {
			return level3.get(state);
		} else if (level == 4) {
			Double value = level2.get(state);
			if (value != null)
				return value;
			else
				return level4.get(state);
		} else {
			return null;
		}
	}

	public void putValue(int depth, S state, double value) {
		int level = startDepth - depth;
		if (level == 2) {
			level2.put(state, value);
		} else if (level == 3) {
			level3.put(state, value);
		} else if (level == 4) {
			level4.put(state, value);
		}
	}
	
	public void clear() {
		level2.clear();
		level3.clear();
		level4.clear();
	}
	
}

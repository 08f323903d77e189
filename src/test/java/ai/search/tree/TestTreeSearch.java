package ai.search.tree;

import ai.search.tree.minimax.MiniMaxSearch;
import ai.search.tree.montecarlo.AmbigousResultException;
import ai.search.tree.montecarlo.MonteCarloTreeSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import org.junit.Assert;
import org.junit.Test;

/**
 * The library's searches over small trees of the test's own.
 */
public class TestTreeSearch {

	/**
	 * The words of up to two letters from "abcd", valued by the given function.
	 */
	private static final class Words extends MonteCarloTreeSearch<String> {
		private final ToDoubleFunction<String> value;

		Words(ToDoubleFunction<String> value) {
			super(2);
			this.value = value;
		}

		@Override
		protected String getStart() {
			return "";
		}

		@Override
		public String[] findSuccessors(String word) {
			// Words of two letters are leaves.
			if (word.length() == 2) {
				return new String[0];
			}
			return new String[] {word + "a", word + "b", word + "c", word + "d"};
		}

		@Override
		public double getValue(String word) {
			return value.applyAsDouble(word);
		}
	}

	@Test
	public void testMonteCarloFindsBestPath() throws ExecutionException, InterruptedException {
		// The share of c's in the word.
		Words search = new Words(word -> word.chars().filter(letter -> letter == 'c').count() / 2.0);
		try {
			// The path starts with the empty start word.
			Assert.assertEquals(Arrays.asList("", "c", "cc"), search.findBestPath(1000));
		} finally {
			search.close();
		}
	}

	@Test(expected = AmbigousResultException.class)
	public void testMonteCarloWithoutClearBest() throws ExecutionException, InterruptedException {
		// Every word has the same value, so no path is best and the search must throw.
		Words search = new Words(word -> 0.5);
		try {
			search.findBestPath(1000);
		} finally {
			search.close();
		}
	}

	/**
	 * A MiniMax search over the given successors and values, from the start depth to the end depth,
	 * that notes the depth of each iteration's path.
	 */
	private static final class Plies<S> extends MiniMaxSearch<S> {
		private final S start;
		private final Function<S, S[]> successors;
		private final ToDoubleFunction<S> value;
		private final int startDepth;
		private final int endDepth;
		private final List<Integer> depths = new ArrayList<>();

		Plies(S start, Function<S, S[]> successors, ToDoubleFunction<S> value, int startDepth, int endDepth) {
			this.start = start;
			this.successors = successors;
			this.value = value;
			this.startDepth = startDepth;
			this.endDepth = endDepth;
		}

		@Override
		protected S getStart() {
			return start;
		}

		@Override
		public S[] findSuccessors(S state) {
			return successors.apply(state);
		}

		@Override
		public double getValue(S state) {
			return value.applyAsDouble(state);
		}

		@Override
		protected int getStartDepth() {
			return startDepth;
		}

		@Override
		protected int getEndDepth() {
			return endDepth;
		}

		@Override
		protected boolean isQuiesce(int depth, S state) {
			return true;
		}

		@Override
		protected void onIntermediatePath(List<S> path) {
			// The path includes the start, so its depth is one less than its size.
			depths.add(path.size() - 1);
		}

		@Override
		public void close() {
		}
	}

	/**
	 * State n has the children 2n and 2n + 1; the iterations to depth one, two and three take 3, 7
	 * and 15 tries.
	 */
	@Test
	public void testMiniMaxStopsAtEndDepth() throws ExecutionException, InterruptedException {
		// States are valued n mod 5; for example, 7 is worth 2.
		Plies<Integer> search = new Plies<>(1, state -> new Integer[] {2 * state, 2 * state + 1}, state -> state % 5,
				1, 3);
		List<Integer> path = search.findBestPath(100000);
		// One iteration for each depth from 1 to 3.
		Assert.assertEquals(Arrays.asList(1, 2, 3), search.depths);
		// The start plus three states.
		Assert.assertEquals(4, path.size());
		// The tries run out in the third iteration: the path is the second one's.
		search.depths.clear();
		// After 3 + 7 = 10 tries, the third iteration's 15 do not fit.
		path = search.findBestPath(15);
		Assert.assertEquals(Arrays.asList(1, 2), search.depths);
		// The start plus two states.
		Assert.assertEquals(3, path.size());
	}

	/**
	 * Below "b", where "d" is better, "t" stays at its window's floor and "s" is cut off, so both give
	 * bounds; "s" then decides "c", and only its exact value shows that "c" is best.
	 */
	@Test
	public void testMiniMaxCachesNoBound() throws ExecutionException, InterruptedException {
		// Each key lists its children, separated by spaces. "s" is a child of both "b" and "c", so
		// its value can be reused.
		Map<String, String> tree = Map.of("r", "a", "a", "b c", "b", "d s", "c", "s", "s", "t", "t", "u");
		// d and u are the only leaves, so every full path ends at one of them.
		Map<String, Double> leaves = Map.of("d", 4.0, "u", 8.0);
		Plies<String> search = new Plies<>("r", state -> tree.containsKey(state) ? tree.get(state).split(" ")
				: new String[0], leaves::get, 5, 5);
		Assert.assertEquals(Arrays.asList("r", "a", "c", "s", "t", "u"), search.findBestPath(1000));
	}
}

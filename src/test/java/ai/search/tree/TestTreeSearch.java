package ai.search.tree;

import ai.search.tree.minimax.MiniMaxSearch;
import ai.search.tree.montecarlo.AmbigousResultException;
import ai.search.tree.montecarlo.MonteCarloTreeSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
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
			Assert.assertEquals(Arrays.asList("", "c", "cc"), search.findBestPath(1000));
		} finally {
			search.close();
		}
	}

	@Test(expected = AmbigousResultException.class)
	public void testMonteCarloWithoutClearBest() throws ExecutionException, InterruptedException {
		Words search = new Words(word -> 0.5);
		try {
			search.findBestPath(1000);
		} finally {
			search.close();
		}
	}

	/**
	 * State n has the children 2n and 2n + 1.
	 */
	@Test
	public void testMiniMaxStopsAtEndDepth() throws ExecutionException, InterruptedException {
		List<Integer> depths = new ArrayList<>();
		MiniMaxSearch<Integer> search = new MiniMaxSearch<Integer>() {
			@Override
			protected Integer getStart() {
				return 1;
			}

			@Override
			public Integer[] findSuccessors(Integer state) {
				return new Integer[] {2 * state, 2 * state + 1};
			}

			@Override
			public double getValue(Integer state) {
				return state % 5;
			}

			@Override
			protected int getStartDepth() {
				return 1;
			}

			@Override
			protected int getEndDepth() {
				return 3;
			}

			@Override
			protected boolean isQuiesce(int depth, Integer state) {
				return true;
			}

			@Override
			protected void onIntermediatePath(List<Integer> path) {
				depths.add(path.size() - 1);
			}

			@Override
			public void close() {
			}
		};
		List<Integer> path = search.findBestPath(100000);
		Assert.assertEquals(Arrays.asList(1, 2, 3), depths);
		Assert.assertEquals(4, path.size());
	}
}

package ai.search.tree;

import ai.search.tree.minimax.MiniMaxSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Assert;
import org.junit.Test;

/**
 * The library's searches over small trees of the test's own: state n has the children 2n and 2n + 1.
 */
public class TestTreeSearch {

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

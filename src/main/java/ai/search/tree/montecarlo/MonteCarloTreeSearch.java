package ai.search.tree.montecarlo;

import ai.search.tree.TreeSearch;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class MonteCarloTreeSearch<S> extends TreeSearch<S> {
	
	private final ThreadPoolExecutor executor;
	
	public MonteCarloTreeSearch(int threadcount) {
		// A SynchronousQueue has no capacity, so once all threads are busy CallerRunsPolicy runs
		// the search step on the submitting thread.
		executor = new ThreadPoolExecutor(0, threadcount, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), 
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	/**
	 * Finds the best path for the Monte Carlo search with the given number of tries to find state along the best path.
	 * The search steps run on a thread pool and share one single tree of states. Along the path the state with the
	 * highest number of visits is taken for the best matching state.
	 * 
	 * @param tries the number of tries to find a good matching nodes.
	 * @return a path from the start to the end node as list.
	 */
	@Override public final List<S> findBestPath(int tries) throws ExecutionException, InterruptedException {
		final S startstate = this.getStart();
		final TreeNode<S> startnode = new TreeNode<>(this, null, startstate);
		
		// Each try counts down once, even when search throws, so await cannot hang.
		final CountDownLatch latch = new CountDownLatch(tries);
		
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					startnode.search();
				} finally {
					latch.countDown();
				}
			}
		};
		
		while (tries-- > 0) {
			executor.execute(runnable);
		}
		latch.await();
		
		LinkedList<S> path = new LinkedList<>();
		TreeNode<S> node = startnode;
		do {
			S state = node.getState();
			path.addLast(state);
			// May throw AmbigousResultException at any node along the path, and then no path is
			// returned.
			node = node.getBestChild();
		} while (node != null);
		
		return path;
	}

	public final void close() {
		executor.shutdown();
	}
	
}

package ai.search.tree.minimax;

import ai.search.tree.TreeSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A basic MiniMax tree search. Note that the <i>value</i> of an state will be negated before propagated to the parent
 * state. Let's take a look into an simple game of chess with black pieces on the lower area of the board and two states 
 * for black.
 * If the black state is better for black, its positive score is higher (e.g. +2.5), if white's state is better for
 * black, its negative score is higher (e.g. -1.5). In this way the higher valued state z is better for black than 
 * the lower valued state y.
 * But if white moves, then things go in a different direction and state y is better for white. If the overall value of
 * state y is -1.5 for black, this value is +1.5 for white. And the value of the better state for white is higher than
 * z (1.5 > -2.5).<br><br>
 * So the objective of state y is to minimize its value (1.5) to -1.5 for black. To compare state y of white with 
 * state z of black for selection into the next floor up we need to negate the values, too.
 * 
 * 
 * @param <S> the type for storing the state of each node of the search.
 */
public abstract class MiniMaxSearch<S> extends TreeSearch<S> {
	
	/**
	 * One static pool for every instance, so parallel searches share the same worker threads.
	 */
	private static final ForkJoinPool pool = new ForkJoinPool();
	
	private final AtomicLong branches = new AtomicLong();
	private final AtomicLong forks = new AtomicLong();
	private final AtomicLong leaves = new AtomicLong();
	private final AtomicLong transpositions = new AtomicLong();
	
	/**
	 * @return the depth at which the search shall start.
	 */
	protected abstract int getStartDepth();
	
	/**
	 * @return the depth to which the search shall happen. When the number of tries is reached
	 * before the end depth, the search is aborted.
	 */
	protected abstract int getEndDepth();
	
	/**
	 * @param depth the currently reached depth level. Can be negative for quiescence search.
	 * @param state the state to check for quiescence.
	 * @return {@code true} if state is quiescent and should not be searched any deeper. When {@code false},
	 * the search continues below this state.
	 */
	protected abstract boolean isQuiesce(int depth, S state);
	
	/**
	 * Invoked after each iteration with the intermediate path to the found best leaf.
	 * 
	 * @param path the path to the found best leaf (global maximum).
	 */
	protected abstract void onIntermediatePath(List<S> path);
	
	/**
	 * Will finds the best path from the start to a leaf node. 
	 * 
	 * @param tries the maximum sum of branches to explore.
	 * @return the best path that was found.
	 */
	public final List<S> findBestPath(int tries) throws ExecutionException, InterruptedException {
		// Shared by all tasks of every iteration; each visited node that is not a transposition
		// hit takes one try.
		final AtomicInteger remaining = new AtomicInteger(tries);
		S start = getStart();
		int depth = getStartDepth();
		int endDepth = getEndDepth();
		TreeNode<S> startnode = new TreeNode<S>(start);
		LinkedList<S> path = null;
		try {
			// Ends after the end depth, or earlier when the LimitExceededException thrown from
			// compute tells that the tries have run out.
			while (remaining.get() > 0 && depth <= endDepth) {
				// A fresh table per iteration, because its levels are computed relative to the
				// iteration's start depth.
				final TranspositionTable<S> table = new TranspositionTable<S>(depth);
				// The window starts at the full double range, from -MAX_VALUE up to MAX_VALUE, so
				// the root is never cut off.
				pool.invoke(new MiniMaxAction(depth, startnode, Double.MAX_VALUE, -Double.MAX_VALUE, remaining, table));
				table.clear();
				depth++;
				
				// Follows the next links set by receiveResult to rebuild the current best line
				// from the root.
				path = new LinkedList<S>();
				TreeNode<S> node = startnode;
				do {
					S state = node.getState();
					path.addLast(state);
					node = node.getNext();
				} while (node != null);
				
				onIntermediatePath(Collections.unmodifiableList(path));
			}
		} catch (LimitExceededException ex) {
		}
		
		// Null if the budget ran out during the first iteration; otherwise the path of the last
		// completed iteration.
		return path;
	}
	
	/**
	 * Negamax with an alpha-beta window: min is the best score so far for the side to move, max is
	 * the cutoff bound.
	 */
	private final class MiniMaxAction extends RecursiveTask<Double> {
		private int depth;
		private final TreeNode<S> parentnode;
		private final double max;
		private double min;
		private final AtomicInteger remaining;
		
		private final TranspositionTable<S> table;
		
		private MiniMaxAction(int depth, TreeNode<S> parentnode, double max, double min,
				AtomicInteger remaining, TranspositionTable<S> table) {
			this.depth = depth;
			this.parentnode = parentnode;
			this.max = max;
			this.min = min;
			this.remaining = remaining;
			this.table = table;
		}
		
		@Override
		protected Double compute() {
			final S parent = parentnode.getState();
			// The window's floor on entry: a value that never rose above it is only a bound.
			final double floor = min;
			
			branches.incrementAndGet();
			// Checked before spending a try, so transposition hits cost nothing from the budget.
			Double value = table.getValue(depth, parent);
			if (value != null) {
				transpositions.incrementAndGet();
				return value;
			}
			
			if (remaining.decrementAndGet() < 0)
				throw new LimitExceededException();
			
			// Leaves are only allowed at or below depth zero, and a node there still expands until
			// isQuiesce returns true.
			if (depth <= 0 && isQuiesce(depth, parent)) {
				leaves.incrementAndGet();
				return getValue(parent);
			}
			
			S[] childs = findSuccessors(parent);
			if (childs.length == 0) {
				leaves.incrementAndGet();
				return getValue(parent);
			}
			
			forks.incrementAndGet();
			// Children are built with the decremented depth; the table key below adds the one back
			// to use the parent's depth.
			depth--;
			// Near the root, the first child is searched alone to narrow the window, then the rest
			// go in batches of pool-parallelism size.
			if (depth >= 3 && childs.length != 1) {
				int index = 0;
				MiniMaxAction action = createAction(childs[index++]);
				action.quietlyInvoke();
				
				receiveResult(action);
				ArrayList<MiniMaxAction> actions = new ArrayList<>(pool.getParallelism());
				
				// The cutoff is tested only between batches, so a full batch may finish after the
				// window has already closed.
				while (index < childs.length && min < max) {
					do {
						action = createAction(childs[index++]);
						actions.add(action);
					} while (index < childs.length && actions.size() < pool.getParallelism());
					invokeAll(actions);
					
					while (!actions.isEmpty()) {
						// Results are taken in reverse order, so when two children score the same,
						// the one earlier in the batch ends as next.
						action = actions.remove(actions.size() - 1);
						receiveResult(action);
					}
				}
				
				// Later lookups read a cached value as exact, so a bound, from a cutoff or from a
				// value that stayed at the floor, is not cached.
				if (min > floor && min < max)
					table.putValue(depth + 1, parent, min);
				return min;
			} else {
				for (S state : childs) {
					MiniMaxAction action = createAction(state);
					action.quietlyInvoke();
					receiveResult(action);
					if (min >= max)
						break;
				}
				
				if (min > floor && min < max)
					table.putValue(depth + 1, parent, min);
				return min;
			}
		}
		
		private MiniMaxAction createAction(S child) {
			TreeNode<S> childnode = new TreeNode<>(child);
			// The window is negated and swapped for the opponent: the child's max is -min and its
			// min is -max.
			return new MiniMaxAction(depth, childnode, -min, -max, remaining, table);
		}
		
		private void receiveResult(MiniMaxAction action) {
			// join rethrows a child's failure, the LimitExceededException of the spent budget among
			// them, so no value is made of partial results.
			double value = -action.join();
			if (value > min) { // take the largest (because of negation) value in the current node
				min = value;
				// Records the best child as the next step on the principal path.
				parentnode.setNext(action.parentnode);
			}
		}
	}
	
	/**
	 * Resets all statistical accumulated information to zero.
	 */
	public final void resetStatistics() {
		branches.set(0);
		forks.set(0);
		leaves.set(0);
		transpositions.set(0);
		
	}
	
	/**
	 * Returns the ratio between branches and forks.
	 * 
	 * @return the ratio between branches and forks.
	 */
	public final double getAverageBranchingFactor() {
		long divisor = forks.get();
		long dividend = branches.get();
		// Thrown when no node has expanded since the last reset, to avoid dividing by zero.
		if (divisor == 0)
			throw new IllegalStateException();
		
		return (double)dividend / divisor; 
	}
	
	/**
	 * @return the number of leaves that have been found.
	 */
	public final long getLeaveCount() {
		return leaves.get();
	}
	
	/**
	 * @return the number of transpositions that have been found.
	 */
	public final long getTranspositionCount() {
		return transpositions.get();
	}

}

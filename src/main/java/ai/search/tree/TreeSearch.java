package ai.search.tree;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A basic abstract tree search.
 * 
 * @param <S> the type for storing the state of each node of the search.
 */
public abstract class TreeSearch<S> {
	
	/**
	 * @return the state of the start node.
	 */
	protected abstract S getStart();
	
	/**
	 * @return the list of successors (child states) of the given state.
	 */
	public abstract S[] findSuccessors(S state);
	
	/**
	 * @return the value of the given state for the tree search.
	 */
	public abstract double getValue(S state);
	
	/**
	 * Finds the best path for the search with the given number of tries to find state along the best path.
	 * 
	 * @param tries the maximum number of successors to evaluate.
	 * @return a path from the start to the end node as list.
	 */
	public abstract List<S> findBestPath(int tries) throws ExecutionException, InterruptedException;
	
	/**
	 * Closes this tree search object and its resources.
	 */
	public abstract void close();
	
}

package ai.search.tree.montecarlo;

import java.util.Arrays;
import java.util.Random;

final class TreeNode<S> {
	/**
	 * Keeps unvisited children from dividing by zero; with zero visits the UCT term grows very
	 * large, so they are favoured.
	 */
	private static final double EPSILON = 1e-6;
	private static final Random random = new Random();
	
	private final MonteCarloTreeSearch<S> search;
	private final TreeNode<S> parent;
	private final S state;
	
	private TreeNode<S>[] children;
	private int childcount;
	private double visitcount;
	private double totalvalue;
	
	public TreeNode(MonteCarloTreeSearch<S> search, TreeNode<S> parent, S state) {
		this.parent = parent;
		this.search = search;
		this.state = state;
	}

	public S getState() {
		return state;
	}
	
	public double getVisitCount() {
		return visitcount;
	}
	
	public double getTotalValue() {
		return totalvalue;
	}
	
	/**
	 * Returns the best available child node by visitcount. If the number of visits of the best node
	 * of an standard Monte Carlo search is not the double of average, than the search is ambigous.
	 * In this case an {@link AmbigousResultException} is thrown.
	 *
	 * @return the best child node of this tree node.
	 * @throws AmbigousResultException only when result of the Monte Carlo search is ambigous.
	 */
	public TreeNode<S> getBestChild() {
		if (childcount == 0) {
			return null;
		} else if (childcount == 1) {
			return children[0];
		} else {
			TreeNodeComparator<S> comparator = new TreeNodeComparator<S>();
			// Sorts in place by visits, most first; this runs without holding the lock, so it must
			// only happen after the searches have finished.
			Arrays.sort(children, 0, childcount, comparator);
			
			TreeNode<S> bestnode = children[0];
			double averagevisits = this.visitcount / childcount;
			// The best child needs at least twice the average visits; for example, 100 visits over
			// 4 children needs 50 or more.
			if ((averagevisits * 2.0) > bestnode.visitcount) {
				throw new AmbigousResultException(String.format("average %s, best node %s", averagevisits, bestnode.visitcount));
			}
			
			return bestnode;			
		}
	}

	/**
	 * Executes one search step. If possible selects a best scoring child node, else
	 * selects a node from the list of available successor states.
	 */
	public void search() {
		TreeNode<S> node = select(this);
		node = node.expand();
		double value = node.rollOut();
		propagateBack(node, value);
	}
	
	/**
	 * Descends while a node is fully expanded, returning the first node that still has unexpanded
	 * children or that is a leaf.
	 */
	private static <S> TreeNode<S> select(TreeNode<S> node) {
		TreeNode<S> lastnode;
		do {
			lastnode = node;
			node = node.selectChild();
		} while (node != null);
		return lastnode;
	}
	
	private synchronized TreeNode<S> selectChild() {
		// Only selects among children once every child has been created, so expansion comes before
		// UCT selection.
		if (hasChildren() && !hasMoreStates()) {
			TreeNode<S> selected = null;
			double bestbound = Double.NEGATIVE_INFINITY;
			
			for (TreeNode<S> child : children) {
				double p = child.totalvalue / (child.visitcount + EPSILON);
				double uct = Math.sqrt(2 * Math.log(visitcount + 1) / (child.visitcount + EPSILON));
				// A tiny random term breaks ties between equal bounds.
				double bound = p + uct + random.nextDouble() * EPSILON /* tie-breaker */;
				if (bound > bestbound) {
					selected = child;
					bestbound = bound;
				}
			}
			
			return selected;
		} else
			return null;
	}
	
	private boolean hasMoreStates() {
		return children != null && childcount < children.length; 
	}

	private boolean hasChildren() {
		return childcount > 0;
	}
	
	/**
	 * Synchronized so that only one thread creates the children and each childcount slot is handed
	 * out once.
	 */
	private synchronized TreeNode<S> expand() {
		if (children == null) {
			S[] successors = search.findSuccessors(state);
			// The shuffle gives a random expansion order for the successors.
			shuffle(successors);
			children = new TreeNode[successors.length];
			for (int i = 0; i < successors.length; i++) {
				S successor = successors[i];
				children[i] = new TreeNode<S>(search, this, successor);
			}
		}
		
		// For a terminal or fully expanded node it returns itself, and that node is evaluated
		// again.
		return childcount >= children.length ? 
			this : children[childcount++];
	}
	
	private static <S> void shuffle(S[] array) {
		// A Fisher-Yates shuffle, uniform over all permutations.
		for (int i = array.length; i > 1; i--) {
			int j = random.nextInt(i);
			S state = array[i-1];
			array[i-1] = array[j];
			array[j] = state;
		}
	}
	
	private double rollOut() {
		return search.getValue(state);
	}
	
	private static <S> void propagateBack(TreeNode<S> node, double value) {
		while (node != null) {
			// Only one node is locked at a time, while walking up toward the root.
			synchronized (node) {
				node.visitcount++;
				// The same value is added at every level, with no negation between the two sides.
				node.totalvalue += value;
				node = node.parent;
			}
		}
	}

}

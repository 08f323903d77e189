/*
 * Orders nodes by descending visit count, then by descending total value, so sorting puts the most
 * visited node first.
 */
package ai.search.tree.montecarlo;

import java.util.Comparator;

final class TreeNodeComparator<S> implements Comparator<TreeNode<S>> {
	public int compare(TreeNode<S> node1, TreeNode<S> node2) {
		// compare by number of visits
		double difference = node2.getVisitCount() - node1.getVisitCount();
		if (difference > 0)
			return +1;
		else if (difference < 0)
			return -1;
		
		// compare by total value
		difference = node2.getTotalValue() - node1.getTotalValue();
		if (difference > 0)
			return +1;
		else if (difference < 0)
			return -1;
		
		return 0;
	}
}

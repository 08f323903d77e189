/*
 * Holds a state and a volatile link to its best child; following the links gives the best path.
 */
package ai.search.tree.minimax;

final class TreeNode<S> {
	private final S state;
	private volatile TreeNode<S> next;
	
	public TreeNode(S state) {
		this.state = state;
	}
	public S getState() {
		return state;
	}
	public TreeNode<S> getNext() {
		return next;
	}
	public void setNext(TreeNode<S> next) {
		this.next = next;
	}

}

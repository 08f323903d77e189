package ai.search.tree.montecarlo;

/**
 * Exception which indicates an ambigous result.
 */
public class AmbigousResultException extends IllegalStateException {
	/**
	 * Raised when no child has clearly more visits than its siblings.
	 */
	public AmbigousResultException(String message) {
		super(message);
	}
}

/*
 * Unchecked abort signal, thrown without recording a stack trace.
 */
package ai.search.tree.minimax;

final class LimitExceededException extends RuntimeException {
	@Override
	public Throwable fillInStackTrace() {
		return this;
	}
}

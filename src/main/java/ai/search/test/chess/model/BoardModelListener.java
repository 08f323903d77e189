/*
 * Callback that BoardModel calls after every board replacement.
 */
package ai.search.test.chess.model;

public interface BoardModelListener {

  void boardModelChanged();
}

package ai.search.test.chess.model;

import ai.search.test.chess.move.Move;

import java.util.Collections;
import java.util.List;

/**
 * Holds the moves that the player chooses from, such as the pieces a pawn may promote to.
 */
public final class MoveModel {

  /**
   * Empty rather than null before the first choice, so a reader can iterate at once.
   */
  private List<Move> moves = Collections.emptyList();

  public MoveModel() {
  }

  public List<Move> getMoves() {
    return this.moves;
  }

  public void setMoves(final List<Move> moves) {
    // The list is kept as given, not copied.
    this.moves = moves;
  }
}

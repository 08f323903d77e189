/*
 * Node of the opening book: a board, its continuations keyed by move name, and the names of the
 * openings that continue from it.
 */
package ai.search.test.chess.search.opening;

import ai.search.test.chess.board.Board;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

final class MoveTree {

  private final Board board;
  private final HashMap<String, MoveTree> childByMoveName;
  private final HashSet<String> openingNames;

  public MoveTree(Board board) {
    this.board = board;
    this.childByMoveName = new HashMap<>();
    this.openingNames = new HashSet<>();
  }

  public Board getBoard() {
    return board;
  }

  public void addChild(String moveName, MoveTree child, String openingName) {
    childByMoveName.put(moveName, child);
    openingNames.add(openingName);
  }

  public int size() {
    return childByMoveName.size();
  }

  public String getMoveName(int index) {
    Iterator<String> moveNames = childByMoveName.keySet().iterator();
    // Steps through HashMap key order, not insertion order; index must be below size() or the
    // iterator's next throws.
    for (; index > 0; index--) {
      moveNames.next();
    }
    return moveNames.next();
  }

  public String getOpeningName() {
    String result = null;
    // Null when several openings, or none, pass through this node.
    if (openingNames.size() == 1) {
      result = openingNames.iterator().next();
    }
    return result;
  }

}

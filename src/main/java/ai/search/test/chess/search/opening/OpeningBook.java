/*
 * Loads openings from a classpath resource into a graph of MoveTree nodes, one per distinct board,
 * and answers lookups by playing a random book move. Each opening line is replayed from the start
 * board with the same name-matching applyMove that lookup uses later. Boards that compare equal
 * share one node through treeByBoard, so transposed openings merge.
 */
package ai.search.test.chess.search.opening;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Logger;

/**
 * An opening book containing openings read from a resource file.
 */
public final class OpeningBook {

  private static final Logger logger = Logger.getLogger("OpeningBook");

  private static final Random random = new Random();

  private final MoveTree root;

  private final HashMap<Board, MoveTree> treeByBoard;

  /**
   * Constructor.
   */
  public OpeningBook() {

    Board board = new Board();
    this.root = new MoveTree(board);
    this.treeByBoard = new HashMap<>();
    this.treeByBoard.put(board, root);

    // Read or close failures are dropped, leaving a book that holds only the start board.
    try {
      URL url = getClass().getResource("opening-book.txt");
      InputStreamReader input = new InputStreamReader(url.openStream());
      try (BufferedReader reader = new BufferedReader(input)) {
        loadFrom(reader);
      }
    } catch (IOException e) {
      // ignore
    }

  }

  private void loadFrom(BufferedReader reader) {

    LinkedList<String> opening = new LinkedList<>();

    try {
      // Lines not starting with '#' accumulate as move names. A '#' line names the opening, adds
      // the accumulated moves and clears them. Moves after the last '#' line are never added.
      while (true) {
        String line = reader.readLine();
        if (line == null) {
          // At end of input, counts the boards that have at least one book move, for the log.
          int count = 0;
          for (MoveTree tree : treeByBoard.values()) {
            if (tree.size() > 0) {
              count++;
            }
          }
          logger.info("opening book has moves for " + count + " boards");
          break;
        } else if (line.charAt(0) != '#') {
          opening.addLast(line);
        } else {
          String openingName = line.substring(1);
          addMoves(opening, openingName);
          opening.clear();
        }
      }
    } catch (IOException e) {
      // ignore
    }
  }

  private void addMoves(LinkedList<String> moveNames, String openingName) {

    MoveTree tree = root;

    while (!moveNames.isEmpty()) {
      Board board = tree.getBoard();
      // Consumes the list from the front, so moves left after an unplayable one stay in it until
      // the caller clears them.
      String moveName = moveNames.removeFirst();
      Board nextBoard = applyMove(board, moveName);
      if (nextBoard == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("move ");
        builder.append(moveName);
        builder.append(" not possible in ");
        builder.append(openingName);
        builder.append(" for board ");
        builder.append(board);
        builder.append(" with moves");
        MoveQueue moves = board.generateMoves();
        while (!moves.isEmpty()) {
          builder.append(" ");
          builder.append(moves.poll());
        }
        logger.warning(builder.toString());
        // Stops this opening at the first move not found among the board's generated moves;
        // earlier moves stay in the book.
        break;
      }
      MoveTree nextTree = treeByBoard.get(nextBoard);
      if (nextTree == null) {
        nextTree = new MoveTree(nextBoard);
        treeByBoard.put(nextBoard, nextTree);
      }
      tree.addChild(moveName, nextTree, openingName);
      tree = nextTree;
    }
  }

  /**
   * Looks up the given board in the opening book.
   *
   * @param board
   *    the board to look up
   *
   * @return the new board or {@code null} if the given board is not in the opening book
   */
  public Board lookup(Board board) {
    MoveTree tree = treeByBoard.get(board);
    if (tree == null) {
      return null;
    }
    int size = tree.size();
    if (size == 0) {
      return null;
    }
    // With one continuation no random number is drawn; otherwise each key is equally likely.
    int choice = size > 1 ? random.nextInt(size) : 0;
    String moveName = tree.getMoveName(choice);
    // The comment set on the result is null unless exactly one opening passes through this node.
    String openingName = tree.getOpeningName();
    Board nextBoard = applyMove(board, moveName);
    nextBoard.setComment(openingName);
    return nextBoard;
  }

  private static Board applyMove(Board board, String moveName) {
    // Matches by the move's string form and applies the first match; returns null if no generated
    // move has that name.
    MoveQueue moves = board.generateMoves();
    while (!moves.isEmpty()) {
      Move move = moves.poll();
      String candidateName = move.toString();
      if (moveName.equals(candidateName)) {
        return board.applyMove(move);
      }
    }
    return null;
  }

}

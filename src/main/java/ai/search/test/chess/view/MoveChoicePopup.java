package ai.search.test.chess.view;

import ai.search.test.chess.controller.MoveChoiceActionListener;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.model.MoveModel;
import ai.search.test.chess.move.Move;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A popup for choosing the next move.
 */
public class MoveChoicePopup extends PopupMenu {

  private final BoardModel boardModel;
  private final GameModel gameModel;
  private final MoveModel moveModel;
  private final Executor executor;

  /**
   * Constructor.
   *
   * @param executor
   *    the {@link Executor}
   * @param boardModel
   *    the {@link BoardModel} to use
   * @param gameModel
   *    the {@link GameModel} to use
   * @param moveModel
   *    the {@link MoveModel} to use
   */
  public MoveChoicePopup(Executor executor, BoardModel boardModel, GameModel gameModel, MoveModel moveModel) {
    this.executor = executor;
    this.boardModel = boardModel;
    this.gameModel = gameModel;
    this.moveModel = moveModel;
  }

  @Override
  public void show(Component origin, int x, int y) {
    removeAll();
    setItems();
    super.show(origin, x, y);
  }

  private void setItems() {
    List<Move> moves = moveModel.getMoves();
    for (Move move : moves) {
      String label = move.toString();
      // Each item gets its own listener bound to one move. The executor is passed on so that the
      // chosen move can be handled off the event thread.
      MoveChoiceActionListener listener = new MoveChoiceActionListener(boardModel, gameModel, move, executor);
      MenuItem item = new MenuItem(label);
      item.addActionListener(listener);
      add(item);
    }
  }

}

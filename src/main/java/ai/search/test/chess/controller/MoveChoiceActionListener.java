/*
 * Plays one fixed move, chosen when the listener is built, and then hands Black's turn to an
 * engine run by the given executor.
 */
package ai.search.test.chess.controller;

import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.move.Move;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executor;

/**
 * Plays White's move and starts the engine on the executor for Black's answer.
 */
public class MoveChoiceActionListener implements ActionListener {

  private final BoardModel boardModel;
  private final GameModel gameModel;
  private final Move move;
  private final Executor executor;

  public MoveChoiceActionListener(final BoardModel boardModel, final GameModel gameModel, final Move move,
      final Executor executor) {
    this.boardModel = boardModel;
    this.gameModel = gameModel;
    this.move = move;
    this.executor = executor;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    // The game model learns of the move first, then the board applies it. Only after both is the
    // engine submitted, so it works on the board with White's move done.
    this.gameModel.putPiece(this.move);
    this.boardModel.doMove(this.move);
    this.executor.execute(new ChessEngine(this.boardModel, this.gameModel));
  }
}

/*
 * Starts the chess program. It builds one shared board, the game, board and move models, the
 * canvas and frame views, a move-choice popup and three controllers, then wires them together. The
 * models push changes to the views and the logging adapter through listeners. The controllers
 * receive mouse and window events from the canvas and the frame. The frame is shown only after
 * every listener is attached.
 */
package ai.search.test.chess.app;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.controller.BoardCanvasController;
import ai.search.test.chess.controller.BoardFrameController;
import ai.search.test.chess.controller.BoardFrameMovementController;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.model.MoveModel;
import ai.search.test.chess.view.BoardCanvas;
import ai.search.test.chess.view.BoardFrame;
import ai.search.test.chess.view.MoveChoicePopup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChessApp {
	public static void main(String[] args) {
		// One cached thread pool goes to both the popup and the canvas controller, so both submit
		// their tasks to the same pool.
		ExecutorService executor = Executors.newCachedThreadPool();

		Board board = new Board();
		BoardModel boardModel = new BoardModel(board);
		GameModel gameModel = new GameModel();
		MoveModel moveModel = new MoveModel();

		// view
		BoardCanvas boardCanvas = new BoardCanvas(gameModel, boardModel);
		BoardFrame boardFrame = new BoardFrame(boardCanvas);

		// dialog
		MoveChoicePopup choicePopup = new MoveChoicePopup(executor, boardModel,
				gameModel, moveModel);

		final LoggerAdapter loggerAdapter = new LoggerAdapter();

		// controller
		BoardCanvasController boardCanvasController = new BoardCanvasController(
				executor, boardFrame, choicePopup, boardModel, gameModel,
				moveModel);

		BoardFrameController frameController = new BoardFrameController();

		BoardFrameMovementController movementController = new BoardFrameMovementController(
				boardFrame);

		// connect model with view and controller
		gameModel.addListener(boardFrame);
		gameModel.addListener(boardCanvas);
		gameModel.addListener(loggerAdapter);
		boardModel.addListener(boardCanvas);

		boardCanvas.addMouseListener(boardCanvasController);
		boardCanvas.addMouseMotionListener(movementController);
		boardFrame.addWindowListener(frameController);
		boardCanvas.add(choicePopup);

		// A null reference component centres the frame on the screen.
		boardFrame.setLocationRelativeTo(null);
		boardFrame.setVisible(true);
	}
}

package ai.search.test.chess;

import ai.search.test.chess.app.ChessApp;
import ai.search.test.chess.board.Board;
import ai.search.test.chess.board.Color;
import ai.search.test.chess.controller.BoardCanvasController;
import ai.search.test.chess.controller.MoveChoiceActionListener;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.model.MoveModel;
import ai.search.test.chess.piece.Knight;
import ai.search.test.chess.view.BoardCanvas;
import ai.search.test.chess.view.BoardFrame;
import ai.search.test.chess.view.MoveChoicePopup;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the game as ChessApp joins it, by mouse events on its canvas; needs a display.
 */
public class TestChessApp {
	private static final Logger logger = Logger.getLogger("Chess");

	private final BlockingQueue<String> log = new LinkedBlockingQueue<>();
	private BoardFrame frame;
	private BoardCanvas canvas;

	@BeforeClass
	public static void loadMouseEvent() throws ClassNotFoundException {
		// Loaded before a window shows: a first MouseEvent made here while the toolkit's thread
		// handles the pointer entering a window can deadlock the two.
		Class.forName(MouseEvent.class.getName());
	}

	@Before
	public void start() {
		// Every "Chess" message goes into the queue the test reads. The filter still passes each
		// record, because add on this unbounded queue returns true.
		logger.setFilter(record -> log.add(record.getMessage()));
		ChessApp.main(new String[0]);
		// main returns no frame, so the showing BoardFrame is looked up among all frames. Frames
		// from earlier tests are disposed and no longer showing.
		for (Frame shown : Frame.getFrames()) {
			if (shown instanceof BoardFrame && shown.isShowing()) {
				frame = (BoardFrame) shown;
			}
		}
		// The canvas is the frame's first component.
		canvas = (BoardCanvas) frame.getComponent(0);
	}

	@After
	public void stop() {
		logger.setFilter(null);
		frame.dispose();
	}

	private static void click(BoardCanvas canvas, int x, int y, int button) {
		// A single click is sent straight to the canvas on this thread, without the toolkit's
		// event queue.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y,
				1, false, button));
	}

	/**
	 * Clicks the middle of the named square, such as "e2".
	 */
	private static void click(BoardCanvas canvas, String square) {
		// Squares are 44 pixels wide: e2 gives x = 44 + 44 * 4 = 220 and y = 44 + 44 * 6 = 308.
		click(canvas, 44 + 44 * (square.charAt(0) - 'a'), 44 + 44 * ('8' - square.charAt(1)),
				MouseEvent.BUTTON1);
	}

	private String next() throws InterruptedException {
		// Waits up to 60 s for each message, since Black's answer comes from a search on another
		// thread.
		String message = log.poll(60, TimeUnit.SECONDS);
		Assert.assertNotNull(message);
		return message;
	}

	/**
	 * Plays White's move by two clicks and returns Black's answer.
	 */
	private String play(String from, String to) throws InterruptedException {
		click(canvas, from);
		click(canvas, to);
		// The log order is White's move, BLACK, Black's answer, then WHITE when White is to move
		// again.
		Assert.assertEquals(from + "-" + to, next());
		Assert.assertEquals("BLACK", next());
		String answer = next();
		Assert.assertEquals("WHITE", next());
		return answer;
	}

	@Test
	public void testBookAnswer() throws InterruptedException {
		String answer = play("e2", "e4");
		// The book may hold several answers to e2-e4, and any of them passes.
		Assert.assertTrue(answer, Arrays.asList("e7-e5", "c7-c5", "e7-e6", "c7-c6").contains(answer));
	}

	@Test
	public void testSearchAnswer() throws InterruptedException {
		// a2-a3 is not in the opening book, so Black's answer comes from a search.
		String answer = play("a2", "a3");
		// The search tells its line, which begins with White's move and Black's answer.
		String info = next();
		Assert.assertTrue(info, info.contains(" a2-a3 " + answer));
	}

	@Test
	public void testSearchAnswersAtOnce() {
		// The pawns are blocked, and for 98 half-moves no pawn has moved and no piece was taken: after
		// White's move each of Black's moves ends the game, so a search may end within one millisecond.
		Board board = TestBoard.play(new Board(), "a2-a4", "a7-a5", "b2-b3", "b7-b5", "c2-c4", "b5-b4", "d2-d3",
				"c7-c5", "e2-e4", "d7-d5", "f2-f3", "d5-d4", "g2-g4", "e7-e5", "h2-h3", "f7-f5", "Sb1-d2", "f5-f4",
				"Sd2-b1", "g7-g5", "Sb1-d2", "h7-h5", "Sd2-b1", "h5-h4", "Sg1-e2", "Sb8-d7");
		// With the two knight moves after h5-h4, these 96 half-moves make the 98.
		for (int i = 0; i < 24; i++) {
			board = TestBoard.play(board, "Se2-g1", "Sg8-e7", "Sg1-e2", "Se7-g8");
		}
		// Run 100 times, as a search that ends within one millisecond may show up only on some
		// runs.
		for (int i = 0; i < 100; i++) {
			GameModel gameModel = new GameModel();
			new MoveChoiceActionListener(new BoardModel(board), gameModel, TestBoard.find(board, "Se2-g1"),
					Runnable::run).actionPerformed(null);
			// White is to move again, so Black answered whatever the search's length.
			Assert.assertEquals(Color.WHITE, gameModel.getPlayerColor());
		}
	}

	@Test
	public void testEmptySquareClearsPiece() {
		click(canvas, "e2");
		Assert.assertEquals("Schach - Weiss am Zug - e2", frame.getTitle());
		// No move of the e2 pawn reaches e5, so the piece is dropped and the title loses the
		// square.
		click(canvas, "e5");
		Assert.assertEquals("Schach - Weiss am Zug", frame.getTitle());
	}

	@Test
	public void testNewGame() throws InterruptedException {
		click(canvas, "e2");
		click(canvas, "e4");
		// Ignored while Black thinks.
		click(canvas, 200, 200, MouseEvent.BUTTON3);
		Assert.assertEquals("e2-e4", next());
		Assert.assertEquals("BLACK", next());
		// Black's answer, not the WHITE of a new game.
		Assert.assertNotEquals("WHITE", next());
		Assert.assertEquals("WHITE", next());
		// White is to move now, so this right click starts a new game.
		click(canvas, 200, 200, MouseEvent.BUTTON3);
		Assert.assertEquals("WHITE", next());
		click(canvas, "e2");
		Assert.assertEquals("Schach - Weiss am Zug - e2", frame.getTitle());
	}

	/**
	 * Waits, at most 5 s, until the frame reports the given location: the window system may still
	 * report an earlier one.
	 */
	private void awaitLocation(Point location) throws InterruptedException {
		// 50 tries of 100 ms make the 5 s.
		for (int i = 0; i < 50 && !location.equals(frame.getLocation()); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void testDragMovesFrame() throws AWTException, InterruptedException {
		// Starts where ChessApp centres the frame, once the window system reports that place and
		// has handed in its late reports of earlier places, which would undo the drag.
		Point centre = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		Point location = new Point(centre.x - frame.getWidth() / 2, centre.y - frame.getHeight() / 2);
		awaitLocation(location);
		// Lets the event queue empty, so late location reports are handled before the drag.
		new Robot().waitForIdle();
		// The move sets the grip at (100, 100) from the frame's corner. The drag then shifts the
		// pointer 30 right and 20 down, and the frame follows by (30, 20).
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 100,
				100, location.x + 100, location.y + 100, 0, false, MouseEvent.NOBUTTON));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
				MouseEvent.BUTTON1_DOWN_MASK, 100, 100, location.x + 130, location.y + 120, 0, false,
				MouseEvent.NOBUTTON));
		location.translate(30, 20);
		awaitLocation(location);
		Assert.assertEquals(location, frame.getLocation());
	}

	@Test
	public void testCrossClosesFrame() {
		// Stops at the event: the frame's own listener would end the test run.
		for (WindowListener listener : frame.getWindowListeners()) {
			frame.removeWindowListener(listener);
		}
		List<WindowEvent> events = new ArrayList<>();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				events.add(event);
			}
		});
		// Ten pixels inside the cross's corner.
		click(canvas, BoardCanvas.CROSS_X + 10, BoardCanvas.CROSS_Y + 10, MouseEvent.BUTTON1);
		// Exactly one closing event, from the controller's dispatch.
		Assert.assertEquals(1, events.size());
	}

	@Test
	public void testBorderIsOffBoard() {
		// Points in the border beside the squares give null.
		Assert.assertNull(canvas.coordinatesToPosition(10, 300));
		Assert.assertNull(canvas.coordinatesToPosition(300, 10));
		// (70, 30) lies on b8, the second file of the top rank.
		Assert.assertEquals("b8", canvas.coordinatesToPosition(70, 30).toString());
	}

	/**
	 * Joins the parts as ChessApp does, on the given board, and shows the frame; the engines for
	 * Black are kept, not run.
	 */
	private static MoveChoicePopup join(BoardModel boardModel, List<Runnable> engines) {
		GameModel gameModel = new GameModel();
		MoveModel moveModel = new MoveModel();
		BoardCanvas boardCanvas = new BoardCanvas(gameModel, boardModel);
		BoardFrame boardFrame = new BoardFrame(boardCanvas);
		// engines::add is the executor, so Black's engine is kept but never runs, and the board
		// stays as the test leaves it.
		MoveChoicePopup choicePopup = new MoveChoicePopup(engines::add, boardModel, gameModel, moveModel);
		gameModel.addListener(boardFrame);
		gameModel.addListener(boardCanvas);
		boardModel.addListener(boardCanvas);
		boardCanvas.addMouseListener(new BoardCanvasController(engines::add, boardFrame, choicePopup, boardModel,
				gameModel, moveModel));
		boardCanvas.add(choicePopup);
		boardFrame.setVisible(true);
		return choicePopup;
	}

	@Test
	public void testPromotionChoice() {
		// White's pawn reaches b7 and Black's knight leaves b8, so b7-b8 promotes.
		BoardModel boardModel = new BoardModel(TestBoard.play(new Board(), "a2-a4", "b7-b5", "a4xb5", "a7-a6",
				"b5xa6", "Lc8-b7", "a6xb7", "Sb8-c6"));
		List<Runnable> engines = new ArrayList<>();
		MoveChoicePopup popup = join(boardModel, engines);
		BoardCanvas boardCanvas = (BoardCanvas) popup.getParent();
		BoardFrame boardFrame = (BoardFrame) boardCanvas.getParent();
		try {
			click(boardCanvas, "b7");
			click(boardCanvas, "b8");
			List<String> labels = new ArrayList<>();
			MenuItem knight = null;
			for (int i = 0; i < popup.getItemCount(); i++) {
				MenuItem item = popup.getItem(i);
				labels.add(item.getLabel());
				// The knight's choice ends with its letter S.
				if (item.getLabel().endsWith(" S")) {
					knight = item;
				}
			}
			// Sorted, because the order in the popup is not part of the check.
			labels.sort(null);
			Assert.assertEquals(Arrays.asList("b7-b8 D", "b7-b8 S"), labels);
			// Sent as the item's own action, as a choice in the popup would be.
			knight.dispatchEvent(new ActionEvent(knight, ActionEvent.ACTION_PERFORMED, knight.getLabel()));
			Assert.assertTrue(boardModel.getPieceAt(1, 7) instanceof Knight);
			Assert.assertEquals("Schach - Schwarz am Zug - b7-b8 S", boardFrame.getTitle());
			// One engine was handed over for Black's answer, and it was not run.
			Assert.assertEquals(1, engines.size());
		} finally {
			boardFrame.dispose();
		}
	}

	@Test
	public void testNewGameAfterEnd() {
		// White takes Black's king: the game is over while it is Black's turn.
		BoardModel boardModel = new BoardModel(TestBoard.play(new Board(), "e2-e4", "f7-f6", "Dd1-h5", "a7-a6"));
		BoardCanvas boardCanvas = (BoardCanvas) join(boardModel, new ArrayList<>()).getParent();
		BoardFrame boardFrame = (BoardFrame) boardCanvas.getParent();
		try {
			click(boardCanvas, "h5");
			click(boardCanvas, "e8");
			Assert.assertEquals("Schach - Schwarz am Zug - Dh5xe8", boardFrame.getTitle());
			// Black is to move, but with its king taken no moves remain, so the right click still
			// resets.
			click(boardCanvas, 200, 200, MouseEvent.BUTTON3);
			click(boardCanvas, "e2");
			Assert.assertEquals("Schach - Weiss am Zug - e2", boardFrame.getTitle());
		} finally {
			boardFrame.dispose();
		}
	}
}

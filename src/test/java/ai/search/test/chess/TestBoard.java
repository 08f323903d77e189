/*
 * Checks the board's move generation from the start position and along short move sequences:
 * castling, en passant, check, a captured king, the 100-ply draw, transpositions and the opening
 * book. Moves are located by their printed names through find, so each test names the expected
 * notation. play applies named moves in order and fails with an AssertionError when one is not
 * generated.
 */
package ai.search.test.chess;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.test.chess.piece.Pawn;
import ai.search.test.chess.search.opening.OpeningBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Assert;
import org.junit.Test;

public class TestBoard {
	@Test
	public void testInitialBoard() {
		Board board = new Board();
		// A TreeSet sorts names by character code, so moves starting with an uppercase letter come
		// before the lowercase pawn moves.
		TreeSet<String> moves = new TreeSet<>();
		MoveQueue queue = board.generateMoves();
		while (!queue.isEmpty()) {
			Move move = queue.poll();
			moves.add(move.toString());
		}
		Assert.assertEquals("Sb1-a3", moves.pollFirst());
		Assert.assertEquals("Sb1-c3", moves.pollFirst());
		Assert.assertEquals("Sg1-f3", moves.pollFirst());
		Assert.assertEquals("Sg1-h3", moves.pollFirst());
		Assert.assertEquals("a2-a3", moves.pollFirst());
		Assert.assertEquals("a2-a4", moves.pollFirst());
		Assert.assertEquals("b2-b3", moves.pollFirst());
		Assert.assertEquals("b2-b4", moves.pollFirst());
		Assert.assertEquals("c2-c3", moves.pollFirst());
		Assert.assertEquals("c2-c4", moves.pollFirst());
		Assert.assertEquals("d2-d3", moves.pollFirst());
		Assert.assertEquals("d2-d4", moves.pollFirst());
		Assert.assertEquals("e2-e3", moves.pollFirst());
		Assert.assertEquals("e2-e4", moves.pollFirst());
		Assert.assertEquals("f2-f3", moves.pollFirst());
		Assert.assertEquals("f2-f4", moves.pollFirst());
		Assert.assertEquals("g2-g3", moves.pollFirst());
		Assert.assertEquals("g2-g4", moves.pollFirst());
		Assert.assertEquals("h2-h3", moves.pollFirst());
		Assert.assertEquals("h2-h4", moves.pollFirst());
		Assert.assertEquals(true, moves.isEmpty());
	}

	/**
	 * Finds the move of the board that prints as the given name.
	 */
	static Move find(Board board, String name) {
		// Searches in the queue's priority order, and the first move printing as the name wins.
		MoveQueue queue = board.generateMoves();
		while (!queue.isEmpty()) {
			Move move = queue.poll();
			if (move.toString().equals(name)) {
				return move;
			}
		}
		throw new AssertionError(name + " is no move of " + board);
	}

	/**
	 * Plays the named moves one after the other from the given board.
	 */
	static Board play(Board board, String... names) {
		for (String name : names) {
			board = board.applyMove(find(board, name));
		}
		return board;
	}

	/**
	 * Unlike testInitialBoard, this keeps the queue's order rather than sorting.
	 */
	private static List<String> moves(Board board) {
		List<String> result = new ArrayList<>();
		MoveQueue queue = board.generateMoves();
		while (!queue.isEmpty()) {
			result.add(queue.poll().toString());
		}
		return result;
	}

	@Test
	public void testCastling() {
		Board kingSide = play(new Board(), "e2-e4", "e7-e5", "Sg1-f3", "Sb8-c6", "Lf1-c4", "Lf8-c5");
		String castled = play(kingSide, "O-O").toString();
		// The leading space makes each check match the start of a piece entry in toString.
		Assert.assertTrue(castled, castled.contains(" Tf1") && castled.contains(" Kg1"));

		Board queenSide = play(new Board(), "d2-d4", "d7-d5", "Sb1-c3", "Sb8-c6", "Lc1-f4", "Lc8-f5",
				"Dd1-d2", "Dd8-d7", "O-O-O");
		// Black, to move after white's long castling, may castle long as well.
		Assert.assertTrue(moves(queenSide).contains("O-O-O"));
		castled = play(queenSide, "O-O-O").toString();
		Assert.assertTrue(castled, castled.contains(" Td8") && castled.contains(" Kc8"));

		// The bishop on a6 attacks f1, the square the king would cross.
		Board attacked = play(new Board(), "g2-g3", "b7-b6", "Lf1-g2", "Lc8-a6", "Sg1-f3", "e7-e6", "e2-e3",
				"Sb8-c6");
		Assert.assertFalse(moves(attacked).contains("O-O"));
	}

	@Test
	public void testEnPassant() {
		Board board = play(new Board(), "e2-e4", "a7-a6", "e4-e5", "d7-d5", "e5xd6 e.p.");
		// getPieceAt reads the square table, which exists only after generateMoves has run.
		board.generateMoves();
		// (3,4) is d5, where the captured pawn stood; (3,5) is d6, where the capturing pawn
		// landed.
		Assert.assertNull(board.getPieceAt(3, 4));
		Assert.assertTrue(board.getPieceAt(3, 5) instanceof Pawn);
		// Only right after the double step.
		board = play(new Board(), "e2-e4", "a7-a6", "e4-e5", "d7-d5", "h2-h3", "h7-h6");
		// The waiting moves h2-h3 and h7-h6 put d7-d5 two plies back, so the capture is no longer
		// offered.
		Assert.assertFalse(moves(board).contains("e5xd6 e.p."));
	}

	@Test
	public void testKingDoesNotStepIntoCheck() {
		// The queen on g5 attacks e3.
		List<String> moves = moves(play(new Board(), "e2-e4", "e7-e5", "Ke1-e2", "Dd8-g5"));
		Assert.assertTrue(moves.containsAll(Arrays.asList("Ke2-e1", "Ke2-d3", "Ke2-f3")));
		Assert.assertFalse(moves.contains("Ke2-e3"));
	}

	@Test
	public void testCapturedKingEndsGame() {
		// After these moves black can capture the king on e1. That move ranks first because
		// MoveComparator puts a move whose second piece is a King ahead of all others except a
		// cached next move, which no board here has.
		Board board = play(new Board(), "f2-f3", "e7-e5", "g2-g4", "Dd8-h4", "a2-a3");
		// The capture of the king is ordered first.
		Assert.assertEquals("Dh4xe1", board.generateMoves().poll().toString());
		// The king's slot is now captured, so hasEnded makes generateMoves return the empty queue.
		Assert.assertTrue(play(board, "Dh4xe1").generateMoves().isEmpty());
	}

	@Test
	public void testFiftyMoveDraw() {
		Board board = new Board();
		// Knight moves are neither pawn moves nor captures, so each ply raises the count: 24
		// rounds of 4 give 96 plies.
		for (int i = 0; i < 24; i++) {
			board = play(board, "Sg1-f3", "Sg8-f6", "Sf3-g1", "Sf6-g8");
		}
		// Three more plies reach 99, one short of the limit.
		board = play(board, "Sg1-f3", "Sg8-f6", "Sf3-g1");
		Assert.assertFalse(board.generateMoves().isEmpty());
		// The 100th ply ends the game, and the static value is then 0.
		board = play(board, "Sf6-g8");
		Assert.assertTrue(board.generateMoves().isEmpty());
		Assert.assertEquals(0L, board.getStaticValue());
	}

	@Test
	public void testEqualMoves() {
		Board board1 = play(new Board(), "d2-d4", "d7-d5", "Sg1-f3", "Sg8-f6");
		Board board2 = play(new Board(), "Sg1-f3", "Sg8-f6", "d2-d4", "d7-d5");
		// Different move orders reach the same position, so the boards must be equal.
		Assert.assertEquals(board1, board2);
		Move move1 = find(board1, "Sb1-d2");
		Move move2 = find(board2, "Sb1-d2");
		Assert.assertEquals(move1, move2);
		Assert.assertEquals(move1.hashCode(), move2.hashCode());
		// Both knights can reach d2.
		Assert.assertNotEquals(move1, find(board1, "Sf3-d2"));
	}

	@Test
	public void testOpeningBook() {
		// Collects warnings logged while the book loads. The filter returns true for every record,
		// so the logging itself is unchanged.
		List<LogRecord> warnings = new ArrayList<>();
		Logger logger = Logger.getLogger("OpeningBook");
		logger.setFilter(record -> record.getLevel() != Level.WARNING || warnings.add(record));
		OpeningBook book;
		try {
			book = new OpeningBook();
		} finally {
			// The filter is removed even if construction throws, so other tests are unaffected.
			logger.setFilter(null);
		}
		Assert.assertEquals(0, warnings.size());
		Board answer = book.lookup(play(new Board(), "c2-c4"));
		Assert.assertEquals("e7-e5", answer.getBeforeMove().toString());
		Assert.assertEquals("Englische Eroeffnung", answer.getComment());
		// A first move the book does not cover gives null.
		Assert.assertNull(book.lookup(play(new Board(), "a2-a3")));
	}
}

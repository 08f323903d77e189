package ai.search.test.chess;

import ai.search.test.chess.board.Board;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;

import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class TestBoard {
	@Test
	public void testInitialBoard() {
		// A fresh board has White to move from the standard opening setup.
		Board board = new Board();
		// A TreeSet sorts the move strings, so the checks below do not depend on the queue's
		// priority order.
		TreeSet<String> moves = new TreeSet<>();
		MoveQueue queue = board.generateMoves();
		while (!queue.isEmpty()) {
			Move move = queue.poll();
			moves.add(move.toString());
		}
		// Knight moves print with the prefix "S" and sort before the lowercase pawn moves.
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
		// Exactly twenty moves exist at the start: four knight moves plus two for each of eight
		// pawns.
		Assert.assertEquals(true, moves.isEmpty());
	}
}

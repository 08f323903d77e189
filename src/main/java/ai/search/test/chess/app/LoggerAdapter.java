/*
 * Forwards game events to the java.util.logging logger named Chess at INFO level: the new player's
 * color, each placed move and free-text messages. Cleared and taken pieces are not logged.
 */
package ai.search.test.chess.app;

import ai.search.test.chess.board.Color;
import ai.search.test.chess.model.GameModelListener;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.Piece;

import java.util.logging.Logger;

final class LoggerAdapter implements GameModelListener {
	private final Logger logger;

	public LoggerAdapter() {
		logger = Logger.getLogger("Chess");
	}

	@Override
	public void playerChanged(Color playerColor) {
		logger.info(playerColor.toString());
	}

	@Override
	public void pieceCleared() {
	}

	@Override
	public void pieceTaken(Piece piece) {
	}

	@Override
	public void piecePut(Move move) {
		logger.info(move.toString());
	}

	@Override
	public void info(String message) {
		logger.info(message);
	}
}

package ai.search.test.chess.controller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when the board frame is closed.
 */
public class BoardFrameController extends WindowAdapter {

  @Override
  public void windowClosing(final WindowEvent event) {
    event.getWindow().dispose();
    // Exits with status 0 after disposing, so the program ends even if other threads still run.
    System.exit(0);
  }
}

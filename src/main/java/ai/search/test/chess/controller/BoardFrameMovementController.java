package ai.search.test.chess.controller;

import ai.search.test.chess.view.BoardFrame;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated frame by the pointer's movement on the screen while the canvas is dragged.
 */
public class BoardFrameMovementController extends MouseMotionAdapter {

  private final BoardFrame boardFrame;
  /**
   * The pointer's offset from the frame's corner where the drag starts.
   */
  private Point grip;

  public BoardFrameMovementController(final BoardFrame boardFrame) {
    this.boardFrame = boardFrame;
  }

  @Override
  public void mouseMoved(final MouseEvent event) {
    // Every plain move renews the grip, so the offset is current when a drag begins.
    final Point location = this.boardFrame.getLocation();
    this.grip = event.getLocationOnScreen();
    this.grip.translate(-location.x, -location.y);
  }

  @Override
  public void mouseDragged(final MouseEvent event) {
    // A drag with no move before it takes its grip from this first drag event and leaves the frame
    // where it is.
    if (this.grip == null) {
      this.mouseMoved(event);
      return;
    }
    // Placed from the pointer, not moved step by step, so a late report of an earlier location
    // does not add up.
    final Point location = event.getLocationOnScreen();
    // With the pointer at (530, 420) on screen and a grip of (100, 100), the frame goes to (430,
    // 320).
    location.translate(-this.grip.x, -this.grip.y);
    this.boardFrame.setLocation(location);
  }
}

package ai.search.test.chess.view;

import ai.search.test.chess.board.Position;
import ai.search.test.chess.model.BoardModel;
import ai.search.test.chess.model.BoardModelListener;
import ai.search.test.chess.model.GameModel;
import ai.search.test.chess.model.GameModelListener;
import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.Piece;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * A canvas to display the current board model.
 */
public final class BoardCanvas extends Canvas implements GameModelListener, BoardModelListener {

  private static final Color FRAME_COLOR = new Color(0xA0A0FF);
  private static final Color BLACK_SQUARE_COLOR = new Color(0xD0D0FF);
  private static final Color WHITE_SQUARE_COLOR = Color.WHITE;
  private static final int BORDER = 22;
  private static final int SQUARE_SIDE = 44;
  /**
   * 44 * 8 = 352 for the board. Adding a 22-pixel border on each side gives a canvas side of 396.
   */
  private static final int BOARD_SIDE = SQUARE_SIDE * 8;
  private static final int CANVAS_SIDE = BOARD_SIDE + 2 * BORDER;
  /**
   * The cross sits in the top-right border strip, 20 pixels square.
   */
  public static final int CROSS_X = CANVAS_SIDE - BORDER;
  public static final int CROSS_Y = 1;
  public static final int CROSS_SIDE = BORDER - 2;
  private static final Polygon CROSS = createCross(CROSS_X, CROSS_Y);

  private final GameModel gameModel;
  private final BoardModel boardModel;
  private final HashMap<String, Image> imageByName;

  private volatile Image contentImage;

  /**
   * Constructor.
   *
   * @param gameModel
   *    the {@link GameModel}
   * @param boardModel
   *    the current {@link BoardModel} to display
   */
  public BoardCanvas(GameModel gameModel, BoardModel boardModel) {
    this.gameModel = gameModel;
    this.boardModel = boardModel;
    this.imageByName = new HashMap<>();
  }

  @Override
  public void playerChanged(ai.search.test.chess.board.Color playerColor) {
  }

  @Override
  public void pieceCleared() {
    changeContent();
  }

  @Override
  public void pieceTaken(Piece piece) {
    changeContent();
  }

  @Override
  public void piecePut(Move move) {
  }

  @Override
  public void info(String message) {
  }

  @Override
  public void boardModelChanged() {
    changeContent();
  }

  /**
   * Converts the given absolute canvas coordinates into a {@link Position} on the chess board.
   *
   * @param x
   *    the absolut x coordinate on the {@link BoardCanvas}
   * @param y
   *    the absolut y coordinate on the {@link BoardCanvas}
   *
   * @return the {@link Position} with the given coordinates or {@code null} if the given coordinates are not on
   *    the actual chess board
   */
  public Position coordinatesToPosition(int x, int y) {
    // With a 22-pixel border, x=66 gives (66-22)/44 = column 1. Rows are flipped so row 0 is at
    // the bottom. Coordinates in the border near the top or left round down to -1, off the board.
    x -= BORDER;
    y -= BORDER;
    x = Math.floorDiv(x, SQUARE_SIDE);
    y = Math.floorDiv(y, SQUARE_SIDE);
    y = 7 - y;
    Position result;
    try {
      result = Position.getInstance(x, y);
    } catch (IllegalArgumentException e) {
      result = null;
    }
    return result;
  }

  /**
   * Drops the cached image so the next paint rebuilds it. The repaint is requested within 300 ms.
   * Synchronized with paint, so an image that paint is building is dropped only once it is stored.
   */
  private synchronized void changeContent() {
    Image image = contentImage;
    if (image != null) {
      image.flush();
    }
    contentImage = null;
    repaint(300);
  }

  @Override
  public void update(Graphics graphics) {
    paint(graphics);
  }

  @Override
  public synchronized void paint(Graphics graphics) {
    Image contentImage = this.contentImage;
    if (contentImage == null) {
      contentImage = createImage(CANVAS_SIDE, CANVAS_SIDE);
      final Graphics imageGraphics = contentImage.getGraphics();
      paintBorder(imageGraphics);
      Piece takenPiece = gameModel.getPiece();
      Piece movedPiece = boardModel.getMovedPiece();
      for (int c = 0; c < 8; c++) {
        for (int r = 0; r < 8; r++) {
          Piece piece = boardModel.getPieceAt(c, r);
          ai.search.test.chess.board.Color color = Position.squareColor(c, r);
          int x = BORDER + c * SQUARE_SIDE;
          int y = BORDER + (7 - r) * SQUARE_SIDE;
          setSquareColor(imageGraphics, color);
          paintSquare(imageGraphics, x, y);
          if (piece != null) {
            Image image = getImage(piece);
            paintImage(imageGraphics, x, y, image);
            // The moved or taken piece gets an outline in the opposite square colour, so it stays
            // visible.
            if (piece == movedPiece || piece == takenPiece) {
              setMarkColor(imageGraphics, color);
              paintMark(imageGraphics, x, y);
            }
          }
        }
      }
      imageGraphics.dispose();
      this.contentImage = contentImage;
    }
    // Copies only the clipped region from the cached image, at the same coordinates.
    Rectangle bounds = graphics.getClipBounds();
    graphics.drawImage(contentImage, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height,
        bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, this);
  }

  private static void paintBorder(Graphics graphics) {
    graphics.setColor(FRAME_COLOR);
    // The 20-pixel frame bands, and the 356 and 376 below, are hard-coded for a 396-pixel canvas
    // and must change with BORDER or SQUARE_SIDE.
    graphics.fillRect(0, 0, CANVAS_SIDE, 20);
    graphics.fillRect(0, 20, 20, 356);
    graphics.fillRect(0, 376, CANVAS_SIDE, 20);
    graphics.fillRect(376, 20, 20, 356);
    graphics.setColor(Color.BLACK);
    graphics.fillPolygon(CROSS);
  }

  private static void setSquareColor(Graphics graphics, ai.search.test.chess.board.Color color) {
    if (color == ai.search.test.chess.board.Color.WHITE) {
      graphics.setColor(WHITE_SQUARE_COLOR);
    } else {
      graphics.setColor(BLACK_SQUARE_COLOR);
    }
  }

  private static void paintSquare(Graphics graphics, int x, int y) {
    graphics.fillRect(x, y, SQUARE_SIDE, SQUARE_SIDE);
  }

  private Image getImage(Piece piece) {
    // Images are cached by resource name. The first use blocks until the image has loaded, so that
    // paintImage can read its real size.
    String name = getResourceName(piece);
    Image result = imageByName.get(name);
    if (result == null) {
      try {
        result = createImage(name);
        imageByName.put(name, result);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(result, 0);
        tracker.waitForAll();
      } catch (InterruptedException e) {
        // ignore
      }
    }
    return result;
  }

  private Image createImage(String name) {
    final URL url = getClass().getResource(name);
    Image result;
    try {
      // A missing resource makes url null and throws a NullPointerException. Only an IOException
      // yields null.
      final ImageProducer imageProducer = (ImageProducer) url.getContent();
      result = createImage(imageProducer);
    } catch (IOException e) {
      result = null;
    }
    return result;
  }

  private static String getResourceName(Piece piece) {
    // For example, the name is "ICON_" followed by the abbreviation, the colour text and ".png".
    return "ICON_" + piece.getAbbreviatedName() + piece.getColor() + ".png";
  }

  private void paintImage(Graphics graphics, int x, int y, Image image) {
    int w = image.getWidth(this);
    int h = image.getHeight(this);
    // Centres the icon in the 44-pixel square.
    graphics.drawImage(image, x + (SQUARE_SIDE - w) / 2, y + (SQUARE_SIDE - h) / 2, this);
  }

  private static void setMarkColor(Graphics graphics, ai.search.test.chess.board.Color color) {
    if (color == ai.search.test.chess.board.Color.WHITE) {
      graphics.setColor(BLACK_SQUARE_COLOR);
    } else {
      graphics.setColor(WHITE_SQUARE_COLOR);
    }
  }

  private static void paintMark(Graphics graphics, int x, int y) {
    graphics.drawRect(x + 1, y + 1, SQUARE_SIDE - 3, SQUARE_SIDE - 3);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(CANVAS_SIDE, CANVAS_SIDE);
  }

  @Override
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  /**
   * Twelve-point X shape inside an 18-pixel box, offset from the given corner.
   */
  private static Polygon createCross(int x, int y) {
    Polygon result = new Polygon();
    result.addPoint(x + 2, y + 6);
    result.addPoint(x + 6, y + 2);
    result.addPoint(x + 10, y + 6);
    result.addPoint(x + 14, y + 2);
    result.addPoint(x + 18, y + 6);
    result.addPoint(x + 14, y + 10);
    result.addPoint(x + 18, y + 14);
    result.addPoint(x + 14, y + 18);
    result.addPoint(x + 10, y + 14);
    result.addPoint(x + 6, y + 18);
    result.addPoint(x + 2, y + 14);
    result.addPoint(x + 6, y + 10);
    return result;
  }

}

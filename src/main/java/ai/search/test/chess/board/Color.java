/*
 * Two sides; getOpposite returns the other color, and BLACK for null.
 */
package ai.search.test.chess.board;

public enum Color {
    BLACK, WHITE;

    public static Color getOpposite(Color color) {
        if(color == BLACK) {
            return WHITE;
        }
        return BLACK;
    }
}

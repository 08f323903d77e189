/*
 * Provides the 64 board squares as shared, immutable instances built once in a static block, so
 * squares compare by identity. x is the file from 0 to 7 and y the rank from 0 to 7.
 */
package ai.search.test.chess.board;

public final class Position {
    private final int x;

    private final int y;

    private Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Must be declared before the static block that fills it, since static initialisers run in
     * text order.
     */
    private static final Position[][] positions = new Position[8][8];

    static {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                positions[x][y] = new Position(x, y);
            }
        }
    }

    public static Position getInstance(int x, int y) {
        if (isOutOfBounds(x, y)) {
            throw new IllegalArgumentException();
        }
        return positions[x][y];
    }

    /**
     * Converts chess notation, so 'e', 4 maps to x 4, y 3.
     */
    public static Position getInstance(char file, int rank) {
        return Position.getInstance(file - 'a', rank - 1);
    }

    public static boolean isOutOfBounds(int x, int y) {
        return ((x < 0) || (x > 7) || (y < 0) || (y > 7));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean is(int x, int y) {
        return (this.x == x) && (this.y == y);
    }

    public Color squareColor() {
        return squareColor(x, y);
    }

    public static Color squareColor(int x, int y) {
        // Even coordinate sums are dark: a1 at (0,0) gives BLACK.
        if (((x + y) & 1) == 0) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

    @Override
    public int hashCode() {
        return x + 8 * y;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append((char) ('a' + x));
        builder.append(y + 1);
        return builder.toString();
    }
}

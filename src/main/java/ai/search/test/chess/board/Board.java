/*
 * Holds one chess position as a fixed array of pieces plus the side to move, linked to the board
 * and move it came from and to one cached successor. applyMove builds a successor by copying the
 * array and swapping in the pieces the move carries. generateMoves lazily fills a square table and
 * attack tables, then lets each of the 32 pieces add its moves to a queue ordered by
 * MoveComparator. The square and attack tables, and the queries that read them, are valid only
 * after generateMoves has run. getStaticValue scores the position for the side to move, and
 * equality also compares the generated move sets.
 */
package ai.search.test.chess.board;

import ai.search.test.chess.move.Move;
import ai.search.test.chess.move.MoveQueue;
import ai.search.test.chess.move.NoMoves;
import ai.search.test.chess.move.OrderedMoves;
import ai.search.test.chess.piece.Bishop;
import ai.search.test.chess.piece.King;
import ai.search.test.chess.piece.Knight;
import ai.search.test.chess.piece.Pawn;
import ai.search.test.chess.piece.Piece;
import ai.search.test.chess.piece.Queen;
import ai.search.test.chess.piece.Rook;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class Board {
    /**
     * Shared empty queue returned once the game has ended, so finished positions build no move
     * ordering.
     */
    private static final NoMoves NO_MOVES = new NoMoves();

    /**
     * Previous board and the move that led here; both are null only on the starting board made by
     * the public constructor.
     */
    private final Board beforeBoard;
    private final Move beforeMove;
    /**
     * Plies since the last pawn move or capture; at 100 the game ends and getStaticValue returns
     * 0.
     */
    private final int movesWithoutPawnAndCapture;
    /**
     * Cached successor stored by setNextBoard. applyMove returns it when asked for the same move,
     * and generateMoves orders nextMove first.
     */
    private Board nextBoard;
    private Move nextMove;

    private final Color color;
    /**
     * Fixed slots by piece index: 0 to 14 are white, 15 to 29 are black, 30 is the white king and
     * 31 the black king. getStaticValue and kingUnderAttack depend on this layout, and replace
     * writes each piece back into the slot named by its own index.
     */
    private final Piece[] pieces;
    /**
     * Square table indexed by XYtoFieldIndex, built on first use by crossReference and null until
     * then.
     */
    private Piece pieceAt[];
    /**
     * Per piece index, the squares that piece of the side to move covers; a slot stays null for a
     * piece that added none.
     */
    private LinkedList<Position>[] attacksFrom;
    /**
     * Squares attacked by any piece of the opponent of the side to move.
     */
    private boolean[] attacksTo;
    /**
     * Lowest value among the side to move's pieces covering each square, with 0 meaning no cover.
     */
    private int[] defence;
    /**
     * Set by generateMoves when the side to move has no moves while its king is attacked.
     * Afterwards hasEnded is true and getStaticValue drops that side's material.
     */
    private boolean checkMate;

    private String comment;

    /**
     * Lazy cache for hashCode. It stays valid for the board's lifetime because color and the piece
     * slots are set only during construction.
     */
    private boolean hasHashCode;
    private int hash;

    public Board() {
        beforeBoard = null;
        beforeMove = null;
        movesWithoutPawnAndCapture = 0;
        color = Color.WHITE;
        pieces = new Piece[32];
        pieces[0] = new Rook('a', 1, Color.WHITE, 0);
        pieces[1] = new Knight('b', 1, Color.WHITE, 1);
        pieces[2] = new Bishop('c', 1, Color.WHITE, 2);
        pieces[3] = new Queen('d', 1, Color.WHITE, 3);
        pieces[4] = new Bishop('f', 1, Color.WHITE, 4);
        pieces[5] = new Knight('g', 1, Color.WHITE, 5);
        pieces[6] = new Rook('h', 1, Color.WHITE, 6);
        pieces[7] = new Pawn('a', 2, Color.WHITE, 7);
        pieces[8] = new Pawn('b', 2, Color.WHITE, 8);
        pieces[9] = new Pawn('c', 2, Color.WHITE, 9);
        pieces[10] = new Pawn('d', 2, Color.WHITE, 10);
        pieces[11] = new Pawn('e', 2, Color.WHITE, 11);
        pieces[12] = new Pawn('f', 2, Color.WHITE, 12);
        pieces[13] = new Pawn('g', 2, Color.WHITE, 13);
        pieces[14] = new Pawn('h', 2, Color.WHITE, 14);
        pieces[15] = new Rook('a', 8, Color.BLACK, 15);
        pieces[16] = new Knight('b', 8, Color.BLACK, 16);
        pieces[17] = new Bishop('c', 8, Color.BLACK, 17);
        pieces[18] = new Queen('d', 8, Color.BLACK, 18);
        pieces[19] = new Pawn('h', 7, Color.BLACK, 19);
        pieces[20] = new Bishop('f', 8, Color.BLACK, 20);
        pieces[21] = new Knight('g', 8, Color.BLACK, 21);
        pieces[22] = new Rook('h', 8, Color.BLACK, 22);
        pieces[23] = new Pawn('a', 7, Color.BLACK, 23);
        pieces[24] = new Pawn('b', 7, Color.BLACK, 24);
        pieces[25] = new Pawn('c', 7, Color.BLACK, 25);
        pieces[26] = new Pawn('d', 7, Color.BLACK, 26);
        pieces[27] = new Pawn('e', 7, Color.BLACK, 27);
        pieces[28] = new Pawn('f', 7, Color.BLACK, 28);
        pieces[29] = new Pawn('g', 7, Color.BLACK, 29);
        pieces[30] = new King('e', 1, Color.WHITE, 30);
        pieces[31] = new King('e', 8, Color.BLACK, 31);
    }

    private Board(Board beforeBoard, Move beforeMove) {
        this.beforeBoard = beforeBoard;
        this.beforeMove = beforeMove;
        // Example: a knight move made from a board at 5 gives 6, while any capture or pawn move
        // resets the count to 0.
        movesWithoutPawnAndCapture =
                involvesPawnOrIsCapture(beforeMove)
                ? 0 : (beforeBoard.movesWithoutPawnAndCapture + 1);
        color = Color.getOpposite(beforeBoard.color);
        pieces = new Piece[32];
        // The copy leaves the predecessor's array untouched; only the slots of the move's first
        // and second piece are overwritten.
        System.arraycopy(beforeBoard.pieces, 0, pieces, 0, 32);
        replace(beforeMove.getFirstPiece());
        replace(beforeMove.getSecondPiece());
    }

    private static boolean involvesPawnOrIsCapture(Move move) {
        if(move.isCapture()) {
            return true;
        }
        Piece piece = move.getFirstPiece();
        return piece instanceof Pawn;
    }

    public Board applyMove(Move move) {
        // Until setNextBoard is called nextMove is null, so each call builds a fresh board. A call
        // with the cached move returns the same successor object.
        if(move.equals(nextMove)) {
            return nextBoard;
        }
        return new Board(this, move);
    }

    /**
     * A move may carry no second piece; that arrives here as null and changes nothing.
     */
    private void replace(Piece piece) {
        if(piece == null) {
            return;
        }
        int index = piece.getIndex();
        pieces[index] = piece;
    }

    public Color getColor() {
        return color;
    }

    public Board getBeforeBoard() {
        return beforeBoard;
    }

    public Move getBeforeMove() {
        return beforeMove;
    }

    public void setNextBoard(Board board) {
        // Remembering the move lets applyMove and the move ordering recognise this successor
        // later.
        nextMove = board.beforeMove;
        nextBoard = board;
    }

    public Board getNextBoard() {
        return nextBoard;
    }

    public MoveQueue generateMoves() {
        // An ended game yields no moves, which is how callers see a draw by the 100-ply count or a
        // captured king.
        if(hasEnded()) {
            return NO_MOVES;
        }
        // crossReference must come first, because addAttacks calls addAttack, which reads pieceAt
        // to report empty squares.
        crossReference();
        addAttacks();
        // The ordering uses the cached next move as the preferred move, plus the defence and
        // attack tables just filled.
        MoveComparator comparator =
                new MoveComparator(nextMove, defence, attacksTo);
        OrderedMoves moves = new OrderedMoves(comparator);
        for(Piece piece: pieces) {
            piece.generateMoves(this, moves);
        }
        // No moves with the king attacked marks checkmate. No moves without an attack leaves
        // checkMate false and returns the empty queue.
        if(moves.isEmpty() && kingUnderAttack()) {
            checkMate = true;
        }
        return moves;
    }

    private boolean hasEnded() {
        if(movesWithoutPawnAndCapture >= 100) { // 50 moves each player
            return true;
        }
        if(checkMate) {
            return true;
        }
        // A captured king in slot 30 or 31 also ends the game.
        return pieces[30].wasCaptured() || pieces[31].wasCaptured();
    }

    private void crossReference() {
        // Built once per board; later calls, including those from equals, reuse the table.
        if(pieceAt != null) {
            return;
        }
        pieceAt = new Piece[64];
        for(Piece piece: pieces) {
            Position position = piece.getPosition();
            // Pieces without a position are left off the table.
            if(position == null) {
                continue;
            }
            int x = position.getX();
            int y = position.getY();
            int fieldIndex = XYtoFieldIndex(x, y);
            pieceAt[fieldIndex] = piece;
        }
    }

    private void addAttacks() {
        if(attacksFrom != null) {
            return;
        }
        // One list slot per piece index, filled lazily by addAttack.
        attacksFrom = new LinkedList[32];
        attacksTo = new boolean[64];
        defence = new int[64];
        for(Piece piece: pieces) {
            piece.addAttacks(this);
        }
    }

    public boolean kingUnderAttack() {
        // Checks the king of the side to move, since attacksTo records only the opponent's
        // attacks.
        int pieceIndex = (color == Color.WHITE) ? 30 : 31;
        Position position = pieces[pieceIndex].getPosition();
        int x = position.getX();
        int y = position.getY();
        int fieldIndex = XYtoFieldIndex(x, y);
        return attacksTo[fieldIndex];
    }

    /**
     * Called back by the pieces while attacks are added. A square reached by a piece of the side
     * to move is recorded in that piece's list and lowers defence to the cheapest covering value.
     * A square reached by any other piece is marked attacked. Returns true only when no piece
     * stands on the square.
     */
    public boolean addAttack(Piece piece, int x, int y) {
        int fieldIndex = XYtoFieldIndex(x, y);
        if(piece.getColor() == color) { // defence
            int pieceIndex = piece.getIndex();
            LinkedList<Position> positions = attacksFrom[pieceIndex];
            if(positions == null) {
                positions = new LinkedList<>();
                attacksFrom[pieceIndex] = positions;
            }
            positions.add(Position.getInstance(x, y));
            // Example: a square covered first by a piece of value 3 and then by one of value 1
            // ends with defence 1. A 0 is replaced by the first value seen.
            if((defence[fieldIndex] == 0)
                    || (defence[fieldIndex] > piece.getValue())) {
                defence[fieldIndex] = piece.getValue();
            }
        }
        else { // attack
            attacksTo[fieldIndex] = true;
        }
        return pieceAt[fieldIndex] == null;
    }

    public List<Position> getAttacksFrom(Piece piece) {
        return attacksFrom[piece.getIndex()];
    }

    public boolean isAttacked(int x, int y) {
        return attacksTo[XYtoFieldIndex(x, y)];
    }

    public Piece getPieceAt(int x, int y) {
        return pieceAt[XYtoFieldIndex(x, y)];
    }

    public boolean isEmpty(int x, int y) {
        return getPieceAt(x, y) == null;
    }

    /**
     * Only pieces of the opponent of the side to move can be captured; an empty square gives
     * false.
     */
    public boolean canCapture(int x, int y) {
        Piece piece = getPieceAt(x, y);
        if(piece == null) {
            return false;
        }
        return piece.getColor() != color;
    }

    /**
     * Index is x times 8 plus y, so a1 at (0,0) is 0, e4 at (4,3) is 35 and h8 at (7,7) is 63.
     */
    static int XYtoFieldIndex(int x, int y) {
        return 8 * x + y;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Sums, from white's side, material weighted 411600 per value unit plus positional terms. The
     * sum is negated when black is to move, so a larger result is better for the side to move.
     */
    public long getStaticValue() {
        if(movesWithoutPawnAndCapture >= 100) {
            return 0L;
        }
        Position whiteKing = pieces[30].getPosition();
        Position blackKing = pieces[31].getPosition();
        // In checkmate the side to move is treated as kingless: its pieces add nothing, and the
        // opponent loses its king-distance terms.
        if(checkMate) {
            if(color == Color.WHITE) {
                whiteKing = null;
            }
            else {
                blackKing = null;
            }
        }
        long value = 0L;
        if(whiteKing != null) {
            for(int i = 0; i <= 14; i++) {
                Piece piece = pieces[i];
                Position position = piece.getPosition();
                if(position == null) {
                    continue;
                }
                // Pawns count their rank, so a white pawn on y 1 adds 1. A pawn on a higher rank
                // than the black king and at most one file from it also adds 280 times its
                // closeness to that king.
                if(piece instanceof Pawn) {
                    value += position.getY();
                    if(blackKing != null) { // circle distance
                        int hd = position.getX() - blackKing.getX();
                        int vd = position.getY() - blackKing.getY();
                        if(hd < 0) {
                            hd = -hd;
                        }
                        if(vd > 0 && hd < 2) {
                            value += 280L * distance(position, blackKing);
                        }
                    }
                }
                else {
                    // Other pieces score their centrality plus 280 times their closeness to the
                    // enemy king.
                    value += centerDistance(position.getX(), position.getY());
                    if(blackKing != null) { // circle distance
                        value += 280L * distance(position, blackKing);
                    }
                }
                value += 411600L * piece.getValue();
            }
        }
        if(blackKing != null) {
            for(int i = 15; i <= 29; i++) {
                Piece piece = pieces[i];
                Position position = piece.getPosition();
                if(position == null) {
                    continue;
                }
                if(piece instanceof Pawn) {
                    // Black pawns count the ranks they have advanced toward y 0, so y 6 gives 1.
                    value -= 7 - position.getY();
                    if(whiteKing != null) { // circle distance
                        int hd = position.getX() - whiteKing.getX();
                        int vd = position.getY() - whiteKing.getY();
                        if(hd < 0) {
                            hd = -hd;
                        }
                        if(vd < 0 && hd < 2) {
                            value -= 280L * distance(position, whiteKing);
                        }
                    }
                }
                else {
                    value -= centerDistance(position.getX(), position.getY());
                    if(whiteKing != null) { // circle distance
                        value -= 280L * distance(position, whiteKing);
                    }
                }
                value -= 411600L * piece.getValue();
            }
        }
        if(color == Color.WHITE) {
            return value;
        }
        return -value;
    }

    /**
     * Folds each coordinate into the lower half and scores 32 minus the squared distances from 3:
     * e4 gives 32 and a1 gives 32 - 9 - 9 = 14.
     */
    private static long centerDistance(int x, int y) {
        if(x > 3) {
            x = 7 - x;
        }
        if(y > 3) {
            y = 7 - y;
        }
        return 32 - square(x - 3) - square(y - 3); // maximal 32
    }

    /**
     * 98 minus the squared distance, so the same square gives 98 and opposite corners a1 and h8
     * give 98 - 49 - 49 = 0.
     */
    private static long distance(Position p1, Position p2) {
        return 98 - square(p1.getX() - p2.getX())
                - square(p1.getY() - p2.getY()); // maximal 98
    }

    private static int square(int x) {
        return x * x;
    }

    @Override
    public int hashCode() {
        if(hasHashCode) {
            return hash;
        }
        // Seeds the recurrence with the side to move. Each step mixes a piece's hash with the two
        // previous sums, so piece order matters.
        int h1 = (color == Color.WHITE) ? 1 : 0;
        int h2;
        int h0 = 0;
        int i = 0;
        do {
            h2 = h1;
            h1 = h0;
            h0 = 31 * pieces[i++].hashCode() + 29 * h1 + 27 * h2;
        }
        while(i < 32);
        hasHashCode = true;
        hash = h0;
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        Board board = (Board) o;
        if(color != board.color) {
            return false;
        }
        // Pieces are compared slot by slot with their own equals.
        if(!Arrays.equals(pieces, board.pieces)) {
            return false;
        }
        // Matching pieces are not enough; the generated move sets must also agree. Both calls
        // build each board's tables and may set checkMate.
        MoveQueue moves1 = generateMoves();
        MoveQueue moves2 = board.generateMoves();
        if(moves1.size() != moves2.size()) {
            return false;
        }
        HashSet<Move> moveSet = new HashSet<>(moves1.size());
        // The queues are drained here. Each generateMoves call returns a new queue, except for the
        // shared empty one.
        while(!moves1.isEmpty()) {
            moveSet.add(moves1.poll());
        }
        while(!moves2.isEmpty()) {
            if(!moveSet.contains(moves2.poll())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists uncaptured white pieces, then black ones, each preceded by a space; tests search this
     * text for piece tokens.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Weiss:");
        for(Piece piece: pieces) {
            if((piece.getColor() == Color.WHITE) && !piece.wasCaptured()) {
                builder.append(' ');
                builder.append(piece);
            }
        }
        builder.append(" Schwarz:");
        for(Piece piece: pieces) {
            if((piece.getColor() == Color.BLACK) && !piece.wasCaptured()) {
                builder.append(' ');
                builder.append(piece);
            }
        }
        return builder.toString();
    }
}

package ai.search.test.chess.board;

import ai.search.test.chess.move.Move;
import ai.search.test.chess.piece.King;

import java.util.Comparator;

/**
 * Orders moves best first for the priority queue; it never returns 0 for distinct objects, so
 * equal moves are not merged.
 */
final class MoveComparator implements Comparator<Move> {
    private final Move bestMove;
    private final int[] defence;
    private final boolean[] attacksTo;

    public MoveComparator(Move bestMove, int[] defence, boolean[] attacksTo) {
        this.bestMove = bestMove;
        this.defence = defence;
        this.attacksTo = attacksTo;
    }

    @Override
    public int compare(Move m1, Move m2) {
        if(m1 == m2) {
            return 0;
        }
        if(isGreater(m2, m1)) {
            return 1;
        }
        return -1;
    }

    private boolean isGreater(Move m1, Move m2) {
        // The move remembered from an earlier search always sorts first.
        if(bestMove != null) {
            if(m1.equals(bestMove)) {
                return true;
            }
            if(m2.equals(bestMove)) {
                return false;
            }
        }
        // Attacking checkmate is best.
        boolean k1 = m1.getSecondPiece() instanceof King;
        boolean k2 = m2.getSecondPiece() instanceof King;
        if(k1 && !k2) {
            return true;
        }
        if(!k1 && k2) {
            return false;
        }
        // Promotion is second best.
        if(m1.isPromotion()) {
            if(!m2.isPromotion()) {
                return true;
            }
        }
        else if(m2.isPromotion()) {
            return false;
        }
        // A move to a square that is not attacked is third best.
        Position p1 = m1.getFirstPiece().getPosition();
        Position p2 = m2.getFirstPiece().getPosition();
        int i1 = Board.XYtoFieldIndex(p1.getX(), p1.getY());
        int i2 = Board.XYtoFieldIndex(p2.getX(), p2.getY());
        // The first piece stands where the move ends, so a move onto an attacked square loses
        // this step.
        if(attacksTo[i1]) {
            if(!attacksTo[i2]) {
                return false;
            }
        }
        else if(attacksTo[i2]) {
            return true;
        }
        // Capture with smallest active piece is fourth best.
        if(m1.isCapture()) {
            if(!m2.isCapture()) {
                return true;
            }
            // Handle exception: zero defence means attack = piece value
            int v = defence[i1];
            int w = defence[i2];
            if(v == 0) {
                if(w > 0) {
                    return false;
                }
            }
            else {
                if(w == 0) {
                    return true;
                }
                if(v < w) {
                    return true;
                }
                if(v > w) {
                    return false;
                }
            }
            // Capture piece with overperformance is fifth best.
            v = m1.getSecondPiece().getValue();
            w = m2.getSecondPiece().getValue();
            if(v > w) {
                return true;
            }
            if(v < w) {
                return false;
            }
            // Avoid exchange of identical pieces.
            return m1.getFirstPiece().getValue() < m2.getFirstPiece().getValue();
        }
        if(m2.isCapture()) {
            return false;
        }
        // Avoid negative value.
        int v = defence[i1];
        int w = defence[i2];
        if(v == 0) {
            if(w > 0) {
                return false;
            }
        }
        else {
            if(w == 0) {
                return true;
            }
            if(v < w) {
                return true;
            }
            if(v > w) {
                return false;
            }
        }
        // Larger piece is best during opening and endgame
        return m1.getFirstPiece().getValue() > m2.getFirstPiece().getValue();
    }
}

package app.sync;

import java.util.Set;

/**
 * Receives the reply to a PieceSetMessage: the places that hold the pieces asked for.
 */
public interface PieceSetTarget {

	void setPieces(Set<Piece> pieces);
}

package app.sync;

/**
 * A piece of an element's content that a route can deliver: the key of the element it belongs to
 * and the hash that names the piece.
 */
public final class PieceInfo {

	private final ChildKey key;
	private final InfoHash piece;

	public PieceInfo(ChildKey key, InfoHash piece) {
		this.key = key;
		this.piece = piece;
	}

	public ChildKey getKey() {
		return key;
	}

	public InfoHash getPiece() {
		return piece;
	}
}

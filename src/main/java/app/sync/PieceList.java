package app.sync;

import java.util.List;

/**
 * The pieces of a blob, with the blob's size.
 */
public class PieceList {
	private final List<InfoHash> pieces;
	private final long size;

	public PieceList(List<InfoHash> pieces, long size) {
		this.pieces = pieces;
		this.size = size;
	}

	public List<InfoHash> getPieces() {
		return pieces;
	}

	public long getSize() {
		return size;
	}
}

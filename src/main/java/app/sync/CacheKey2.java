package app.sync;

/**
 * Key of one block in the block cache: the piece and the block's number in it.
 */
public final class CacheKey2 {

	private final InfoHash piece;
	private final byte block;

	public CacheKey2(InfoHash piece, byte block) {
		this.piece = piece;
		this.block = block;
	}

	public InfoHash getPiece() {
		return piece;
	}

	public byte getBlock() {
		return block;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CacheKey2))
			return false;
		CacheKey2 other = (CacheKey2) obj;
		return block == other.block && piece.equals(other.piece);
	}

	@Override
	public int hashCode() {
		return piece.hashCode() * 31 + block;
	}

	@Override
	public String toString() {
		return piece + "-" + block;
	}
}

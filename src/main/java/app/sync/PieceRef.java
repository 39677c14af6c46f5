package app.sync;

import java.nio.ByteBuffer;

/**
 * A piece asked of a fragment holder: one fragment of the file with the given content hash.
 */
public final class PieceRef implements PieceId {

	private final PieceIndex index;
	private final FileHash file;

	public PieceRef(PieceIndex index, FileHash file) {
		this.index = index;
		this.file = file;
	}

	/** Reads the fragment number, then the file's content hash. */
	public static PieceRef read(ByteBuffer buffer) {
		PieceIndex index = PieceIndex.read(buffer);
		return new PieceRef(index, FileHash.read(buffer));
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		index.toBytes(buffer);
		file.toBytes(buffer);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PieceRef))
			return false;
		PieceRef other = (PieceRef) obj;
		return index.equals(other.index) && file.equals(other.file);
	}

	@Override
	public int hashCode() {
		return file.hashCode() * 31 + index.hashCode();
	}

	@Override
	public String toString() {
		return file + " " + index;
	}
}

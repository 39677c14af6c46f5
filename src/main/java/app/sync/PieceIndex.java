package app.sync;

import java.nio.ByteBuffer;

/**
 * The number of a file's fragment: the piece that one fragment holder serves.
 */
public final class PieceIndex {

	private final short fragment;

	public PieceIndex(short fragment) {
		this.fragment = fragment;
	}

	public static PieceIndex read(ByteBuffer buffer) {
		return new PieceIndex(buffer.getShort());
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putShort(fragment);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PieceIndex && ((PieceIndex) obj).fragment == fragment;
	}

	@Override
	public int hashCode() {
		return fragment;
	}

	@Override
	public String toString() {
		return "fragment " + fragment;
	}
}

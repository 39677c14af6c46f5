package app.sync;

import java.nio.ByteBuffer;

/**
 * Where a piece (or one of its blocks) is held: the server group that stores it, named by the
 * ordinal of the group's Priority, which routes reads and writes. MISSING (-1): held nowhere. On
 * the wire a 4-byte int.
 */
public final class Piece {

	public static final Piece MISSING = new Piece(-1);

	private final int group;

	private Piece(int group) {
		this.group = group;
	}

	public static Piece read(ByteBuffer buffer) {
		return new Piece(buffer.getInt());
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(group);
	}

	/**
	 * The priority of the group that holds the piece.
	 */
	public Priority getPriority() {
		return Priority.values()[group];
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Piece && ((Piece) obj).group == group;
	}

	@Override
	public int hashCode() {
		return group;
	}

	@Override
	public String toString() {
		return group < 0 ? "missing" : Integer.toString(group);
	}
}

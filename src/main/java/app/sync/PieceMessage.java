package app.sync;

import java.nio.ByteBuffer;

/**
 * A peer message about one piece: the type byte, then the piece's element key and hash. Subclasses
 * write their own fields after these.
 */
public abstract class PieceMessage extends MessageBase {

	private final PieceInfo info;

	public PieceMessage(PieceInfo info) {
		this.info = info;
	}

	public PieceMessage(ByteBuffer buffer) {
		super(buffer);
		ChildKey key = ChildKey.read(buffer);
		InfoHash piece = InfoHash.read(buffer);
		info = new PieceInfo(key, piece);
	}

	public PieceInfo getInfo() {
		return info;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		info.getKey().toBytes(buffer);
		info.getPiece().toBytes(buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpiece: " + info.getKey() + " " + info.getPiece() + "\n";
	}
}

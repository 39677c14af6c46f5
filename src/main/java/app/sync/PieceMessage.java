package app.sync;

import java.nio.ByteBuffer;

/**
 * A peer message about one piece: the type byte, then a presence byte and the piece's element key
 * and hash. A message of a receipt that was requested by ticket alone names no piece (presence byte
 * 0). Subclasses write their own fields after these.
 */
public abstract class PieceMessage extends MessageBase {

	private final PieceInfo info;

	public PieceMessage(PieceInfo info) {
		this.info = info;
	}

	public PieceMessage(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() == 0) {
			info = null;
		} else {
			ChildKey key = ChildKey.read(buffer);
			InfoHash piece = InfoHash.read(buffer);
			info = new PieceInfo(key, piece);
		}
	}

	public PieceInfo getInfo() {
		return info;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (info == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			info.getKey().toBytes(buffer);
			info.getPiece().toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpiece: " + (info == null ? "-" : info.getKey() + " " + info.getPiece()) + "\n";
	}
}

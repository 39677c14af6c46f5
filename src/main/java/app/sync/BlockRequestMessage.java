package app.sync;

import java.nio.ByteBuffer;

/**
 * Inbound or outbound BlockRequest type message
 */
public class BlockRequestMessage extends PeerMessage
implements BlockCallback {
	private InfoHash pieceId;
	private byte pieceFlag;
	private PieceData chunk;

	/**
	 * Outbound creation. No chunk is set until setBytes runs.
	 */
	public BlockRequestMessage(final InfoHash pieceId, final byte flag) {
		this.pieceId = pieceId;
		pieceFlag = flag;
	}

	@Override
	public final MessageHeader readBody(final ByteBuffer buffer) {
		return new PieceData(buffer);
	}

	@Override
	public IndexException readError(final ByteBuffer buffer) {
		return super.readError(buffer);
	}

	@Override
	public byte getType() {
		// Wire type 10. It must not clash with the other peer message types.
		return 10;
	}

	@Override
	public final boolean hasRawBody() {
		// The reply body comes raw, not as a typed body.
		return true;
	}

	@Override
	public void setBytes(final byte[] buf) {
		chunk = new PieceData(buf);
	}

	@Override
	public MessageKey getKey() {
		return new MessageKey(pieceId);
	}

	/**
	 * read or receive creation
	 * @param buffer
	 */
	public BlockRequestMessage(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// Wire order is the flag byte, then a presence byte (0 = no id), then the id. toBytes must
		// write the same order.
		pieceFlag = IntCodec.readByte(buffer);
		if (buffer.get() == 0) {
			pieceId = null;
		} else {
			pieceId = InfoHash.read(buffer);
		}
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		// write fields
		IntCodec.writeByte(pieceFlag, buffer);
		// A null id is written as a single 0 byte and read back as null.
		if (pieceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += "\t\tbyte2: " + pieceFlag + "\n";
		ret += "\t\tpieceid1: " + pieceId + "\n";
		return ret;
	}

}

package app.sync;

import java.nio.ByteBuffer;

/**
 * The data of a piece as a block request's reply carries it: the raw bytes that follow the
 * request on the wire. Sent by a peer during a piece receipt, it also has the index of the block,
 * the peer's running number of the message and, if the peer assigns one, the slot of its
 * connection.
 */
public class PieceData implements MessageHeader, PieceNotice {

	private final byte[] data;
	private final int index;
	private final int sequence;
	private final short slot;

	/** Reads the bytes left in the buffer. */
	public PieceData(ByteBuffer buffer) {
		this(new byte[buffer.remaining()]);
		buffer.get(data);
	}

	public PieceData(byte[] data) {
		this(0, 0, (short) -1, data);
	}

	/**
	 * A block of a piece receipt; a negative slot means none is assigned.
	 */
	public PieceData(int index, int sequence, short slot, byte[] data) {
		this.index = index;
		this.sequence = sequence;
		this.slot = slot;
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getSequence() {
		return sequence;
	}

	public boolean hasSlot() {
		return slot >= 0;
	}

	public short getSlot() {
		return slot;
	}

	public ByteBuffer getData() {
		return ByteBuffer.wrap(data).asReadOnlyBuffer();
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put(data);
	}
}

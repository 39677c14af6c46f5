/*
 * A PieceMessage that carries one extra int offset, with type code -4. The offset is written after
 * the parent's fields and read back in the same order.
 */
package app.sync;

import java.nio.ByteBuffer;

public class JumpMessage extends PieceMessage {

	private int offset;

	public JumpMessage(PieceInfo p, int block) {
		super(p);
		offset = block;
	}

	@Override
	public byte getType() {
		return -4;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * The parent's fields are read first, so the int read here lines up with the one toBytes
	 * writes after super.toBytes.
	 */
	public JumpMessage(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);
		offset = IntCodec.readInt(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		IntCodec.writeInt(offset, buffer);
	}

	@Override
	public String toString() {
		String s = super.toString();
		return s + "\t\tjump: " + offset + "\n";
	}
}

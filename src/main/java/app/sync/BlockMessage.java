package app.sync;

import java.nio.ByteBuffer;

/**
 * The receiver's answer to the data and notices of a piece. It carries the rate, in bytes per
 * second, at which the receiver wants the sender to go on; the receiver sets it just before
 * sending. Type -3 (chosen: the first commit gives no code).
 */
public class BlockMessage extends PieceMessage {

	private int rate;

	public BlockMessage(PieceInfo p) {
		super(p);
	}

	public BlockMessage(ByteBuffer buffer) {
		super(buffer);
		rate = IntCodec.readInt(buffer);
	}

	@Override
	public byte getType() {
		return -3;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeInt(rate, buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\trate: " + rate + "\n";
	}
}

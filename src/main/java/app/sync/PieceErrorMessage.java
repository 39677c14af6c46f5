package app.sync;

import java.nio.ByteBuffer;

/**
 * Tells the sender of a piece that the receiver failed to take its data, with the reason; the
 * receiver answers every later message of the piece with it. Type -6 (chosen: the first commit
 * gives no code); after the piece fields comes the reason as a string.
 */
public class PieceErrorMessage extends PieceMessage {

	private final String message;

	public PieceErrorMessage(String message, PieceInfo info) {
		super(info);
		this.message = message;
	}

	public PieceErrorMessage(ByteBuffer buffer) {
		super(buffer);
		message = IntCodec.readString(buffer);
	}

	@Override
	public byte getType() {
		return -6;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeString(message, buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\terror: " + message + "\n";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Boolean reply (body type 21, chosen here: the first commit gives none) with the reply's
 * timestamp and flags; delivering it hands them to the ResponseMarker waiting for it.
 */
public class BlobPayload extends ControlMessage {

	private boolean value;

	private long timestamp;

	private int flags;

	public BlobPayload(boolean value, long timestamp, int flags) {
		this.value = value;
		this.timestamp = timestamp;
		this.flags = flags;
	}

	public BlobPayload(ByteBuffer buffer) {
		super(buffer);
		value = IntCodec.readBoolean(buffer);
		timestamp = IntCodec.readLong(buffer);
		flags = IntCodec.readInt(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((ResponseMarker) target).setResponse(value, timestamp, flags);
	}

	@Override
	public byte getType() {
		return 21;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeBoolean(value, buffer);
		IntCodec.writeLong(timestamp, buffer);
		IntCodec.writeInt(flags, buffer);
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 106, chosen here: the first commit gives none): the position ids of
 * a stream of the given length, the given count of them after the ids sent. The reply is a
 * PositionsReply.
 */
public class PositionsRequest extends MessageBase2 {

	private final long length;
	private final int positions;
	private final PositionIdList positionIds;

	public PositionsRequest(long length, int positions, PositionIdList positionIds) {
		this.length = length;
		this.positions = positions;
		this.positionIds = positionIds;
	}

	@Override
	public byte getType() {
		return 106;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeLong(length, buffer);
		IntCodec.writeInt(positions, buffer);
		positionIds.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new PositionsReply(buffer);
	}

	@Override
	public String toString() {
		return "PositionsRequest(" + length + ", " + positions + ", " + positionIds + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 107, chosen here: the first commit gives none): like a
 * PositionsRequest, for the positions written since the timestamp up to the highest position and
 * id. The reply is a PositionsReply.
 */
public class HighestPositionRequest extends MessageBase2 {

	private final long length;
	private final Timestamp timestamp;
	private final int positions;
	private final int highestPosition;
	private final PositionIdList highestPositionId;

	public HighestPositionRequest(long length, Timestamp timestamp, int positions, int highestPosition, PositionIdList highestPositionId) {
		this.length = length;
		this.timestamp = timestamp;
		this.positions = positions;
		this.highestPosition = highestPosition;
		this.highestPositionId = highestPositionId;
	}

	@Override
	public byte getType() {
		return 107;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeLong(length, buffer);
		IntCodec.writeLong(timestamp.getTime(), buffer);
		IntCodec.writeInt(positions, buffer);
		IntCodec.writeInt(highestPosition, buffer);
		highestPositionId.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new PositionsReply(buffer);
	}

	@Override
	public String toString() {
		return "HighestPositionRequest(" + length + ", " + timestamp + ", " + highestPosition + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a PositionsRequest or HighestPositionRequest (body type 113, chosen here: the first
 * commit gives none): the position ids; delivered to the PositionsHandler.
 */
public class PositionsReply extends ControlMessage {

	private final PositionIdList positionIds;

	public PositionsReply(PositionIdList positionIds) {
		this.positionIds = positionIds;
	}

	public PositionsReply(ByteBuffer buffer) {
		super(buffer);
		positionIds = PositionIdList.read(buffer);
	}

	@Override
	public byte getType() {
		return 113;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		positionIds.toBytes(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((PositionsHandler) target).onPositions(positionIds);
	}
}

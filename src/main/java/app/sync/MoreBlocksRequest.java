package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 102, chosen here: the first commit gives none): the part of a
 * session's block list that the endpoint holds from the offset on. The reply is a BlockListReply.
 */
public class MoreBlocksRequest extends MessageBase2 {

	private final UploadSession session;
	private final Endpoint endpoint;
	private final int offset;

	public MoreBlocksRequest(UploadSession session, Endpoint endpoint, int offset) {
		this.session = session;
		this.endpoint = endpoint;
		this.offset = offset;
	}

	@Override
	public byte getType() {
		return 102;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		session.toBytes(buffer);
		endpoint.toBytes(buffer);
		IntCodec.writeInt(offset, buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlockListReply(buffer);
	}

	@Override
	public String toString() {
		return "MoreBlocksRequest(" + session + ", " + endpoint + " at " + offset + ")";
	}
}

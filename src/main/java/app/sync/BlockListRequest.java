package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 101, chosen here: the first commit gives none): the blobs of an
 * upload session that are in the upload cache, the first part of the list. The reply is a
 * BlockListReply.
 */
public class BlockListRequest extends MessageBase2 {

	private final UploadSession session;

	public BlockListRequest(UploadSession session) {
		this.session = session;
	}

	@Override
	public byte getType() {
		return 101;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		session.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlockListReply(buffer);
	}

	@Override
	public String toString() {
		return "BlockListRequest(" + session + ")";
	}
}

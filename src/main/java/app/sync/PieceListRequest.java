package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 100, chosen here: the first commit gives none): the pieces of a
 * blob. The reply is a PieceListReply.
 */
public class PieceListRequest extends BlobIdRequest {

	public PieceListRequest(BlobId blob) {
		super(blob);
	}

	@Override
	public byte getType() {
		return 100;
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new PieceListReply(buffer);
	}
}

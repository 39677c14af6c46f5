package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 108, chosen here: the first commit gives none): the upload record
 * of a blob. The reply is a BlobReply.
 */
public class BlobRequest extends BlobIdRequest {

	public BlobRequest(BlobId blob) {
		super(blob);
	}

	@Override
	public byte getType() {
		return 108;
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobReply(buffer);
	}
}

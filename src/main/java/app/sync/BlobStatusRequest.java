package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 103, chosen here: the first commit gives none): whether the service
 * holds the whole blob. The reply is a BlobPayload (its value).
 */
public class BlobStatusRequest extends BlobIdRequest {

	public BlobStatusRequest(BlobId blob) {
		super(blob);
	}

	@Override
	public byte getType() {
		return 103;
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobPayload(buffer);
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 103, chosen here: the first commit gives none): whether the service
 * holds the whole blob. The reply is a BlobPayload (its value).
 */
public class BlobStatusRequest extends MessageBase2 {

	private final BlobId blob;

	public BlobStatusRequest(BlobId blob) {
		this.blob = blob;
	}

	@Override
	public byte getType() {
		return 103;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobPayload(buffer);
	}

	@Override
	public String toString() {
		return "BlobStatusRequest(" + blob + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 108, chosen here: the first commit gives none): the upload record
 * of a blob. The reply is a BlobReply.
 */
public class BlobRequest extends MessageBase2 {

	private final BlobId blob;

	public BlobRequest(BlobId blob) {
		this.blob = blob;
	}

	@Override
	public byte getType() {
		return 108;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobReply(buffer);
	}

	@Override
	public String toString() {
		return "BlobRequest(" + blob + ")";
	}
}

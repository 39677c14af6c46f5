package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 104, chosen here: the first commit gives none): the upload record
 * of a blob, waiting at most timeout seconds for it. The reply is a BlobReply.
 */
public class BlobTimeoutRequest extends MessageBase2 {

	private final BlobId blob;
	private final int timeout;

	public BlobTimeoutRequest(BlobId blob, int timeout) {
		this.blob = blob;
		this.timeout = timeout;
	}

	@Override
	public byte getType() {
		return 104;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
		IntCodec.writeInt(timeout, buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobReply(buffer);
	}

	@Override
	public String toString() {
		return "BlobTimeoutRequest(" + blob + ", " + timeout + " s" + ")";
	}
}

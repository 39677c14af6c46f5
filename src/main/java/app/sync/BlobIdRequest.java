package app.sync;

import java.nio.ByteBuffer;

/**
 * An upload-service request about one blob: the message's fields are the blob's id.
 */
public abstract class BlobIdRequest extends MessageBase2 {

	private final BlobId blob;

	protected BlobIdRequest(BlobId blob) {
		this.blob = blob;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + blob + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a BlobRequest or BlobTimeoutRequest (body type 112, chosen here: the first commit gives
 * none): a presence byte, then the blob's upload record; delivered to the BlobHandler.
 */
public class BlobReply extends ControlMessage {

	private final UploadedBlob blob;

	public BlobReply(UploadedBlob blob) {
		this.blob = blob;
	}

	public BlobReply(ByteBuffer buffer) {
		super(buffer);
		blob = buffer.get() == 0 ? null : UploadedBlob.read(buffer);
	}

	@Override
	public byte getType() {
		return 112;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.put((byte) (blob == null ? 0 : 1));
		if (blob != null)
			blob.toBytes(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((BlobHandler) target).onBlob(blob);
	}
}

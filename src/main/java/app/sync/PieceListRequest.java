package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 100, chosen here: the first commit gives none): the pieces of a
 * blob. The reply is a PieceListReply.
 */
public class PieceListRequest extends MessageBase2 {

	private final BlobId blob;

	public PieceListRequest(BlobId blob) {
		this.blob = blob;
	}

	@Override
	public byte getType() {
		return 100;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new PieceListReply(buffer);
	}

	@Override
	public String toString() {
		return "PieceListRequest(" + blob + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 105, chosen here: the first commit gives none): whether the service
 * holds a piece of the blob. The reply is a BlobPayload (its value).
 */
public class BlobPieceRequest extends MessageBase2 {

	private final BlobId blob;
	private final InfoHash piece;

	public BlobPieceRequest(BlobId blob, InfoHash piece) {
		this.blob = blob;
		this.piece = piece;
	}

	@Override
	public byte getType() {
		return 105;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blob.toBytes(buffer);
		piece.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobPayload(buffer);
	}

	@Override
	public String toString() {
		return "BlobPieceRequest(" + blob + ", " + piece + ")";
	}
}

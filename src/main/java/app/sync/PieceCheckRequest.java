package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 115, chosen here: the first commit gives none): whether the service
 * holds a piece already, for any blob. The reply is a BlobPayload (its value).
 */
public class PieceCheckRequest extends MessageBase2 {

	private final InfoHash piece;

	public PieceCheckRequest(InfoHash piece) {
		this.piece = piece;
	}

	@Override
	public byte getType() {
		return 115;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		piece.toBytes(buffer);
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobPayload(buffer);
	}

	@Override
	public String toString() {
		return "PieceCheckRequest(" + piece + ")";
	}
}

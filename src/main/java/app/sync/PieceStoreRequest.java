package app.sync;

import java.nio.ByteBuffer;

/**
 * Upload-service request (type 114, chosen here: the first commit gives none): stores a piece for
 * the blobs it belongs to, its blocks each after its hash. The reply is a BlobPayload (whether the
 * service stored it).
 */
public class PieceStoreRequest extends MessageBase2 {

	private final BlobGroup blobs;
	private final InfoHash piece;
	private final BlockHashes hashes;
	private final DataBlock2[] blocks;

	public PieceStoreRequest(BlobGroup blobs, InfoHash piece, BlockHashes hashes, DataBlock2[] blocks) {
		this.blobs = blobs;
		this.piece = piece;
		this.hashes = hashes;
		this.blocks = blocks;
	}

	@Override
	public byte getType() {
		return 114;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		blobs.toBytes(buffer);
		piece.toBytes(buffer);
		IntCodec.writeInt(blocks.length, buffer);
		for (int i = 0; i < blocks.length; i++) {
			hashes.hashAt(i).toBytes(buffer);
			buffer.put(blocks[i].getRawData());
		}
	}

	@Override
	public MessageBody createBody(ByteBuffer buffer) {
		return new BlobPayload(buffer);
	}

	@Override
	public String toString() {
		return "PieceStoreRequest(" + blobs + ", " + piece + ")";
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 75, chosen here: the first commit gives none): reads the bytes stored
 * under a hash, a chunk's or a blob's, as ChunkSend stored them. The reply is a ChunkReadReply.
 */
public class ChunkRead extends ListMessageBase {

	private final FileHash hash;

	public ChunkRead(final FileHash hash) {
		this.hash = hash;
	}

	@Override
	public byte getType() {
		return 75;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new ChunkReadReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		hash.toBytes(buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tchunk: " + hash + "\n";
	}
}

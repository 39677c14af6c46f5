package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 74, chosen here: the first commit gives none): stores one chunk of a
 * converted content under its hash, the hash, then an int length and the chunk's bytes. The reply
 * is a HeaderReply: the chunk is stored.
 */
public class ChunkSend extends ListMessageBase {

	private final FileHash hash;
	private final byte[] data;

	public ChunkSend(final FileHash hash, final byte[] data) {
		this.hash = hash;
		this.data = data;
	}

	@Override
	public byte getType() {
		return 74;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new HeaderReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		hash.toBytes(buffer);
		IntCodec.writeLength(data.length, buffer);
		buffer.put(data);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tchunk: " + hash + " (" + data.length + " bytes)\n";
	}
}

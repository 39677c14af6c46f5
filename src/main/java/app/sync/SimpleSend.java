package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 60): asks what the server knows of the conversion of an old blob.
 * The reply is a ChunkReply.
 */
public class SimpleSend extends ListMessageBase {

	private final ConvertibleBlob blob;

	public SimpleSend(final ConvertibleBlob blob) {
		this.blob = blob;
	}

	@Override
	public byte getType() {
		return 60;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new ChunkReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		if (blob == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			blob.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tblob: " + blob + "\n";
	}
}

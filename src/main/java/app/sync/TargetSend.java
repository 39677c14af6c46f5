package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 80): asks which revision of the element holds the converted blob.
 * Each field sits behind a presence byte. The reply is a TargetReply.
 */
public class TargetSend extends ListMessageBase {

	private final ConvertibleBlob blob;
	private final ElementKey key;

	public TargetSend(final ConvertibleBlob blob, final ElementKey key) {
		this.blob = blob;
		this.key = key;
	}

	@Override
	public byte getType() {
		return 80;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new TargetReply(buffer);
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
		if (key == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			key.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tblob: " + blob + "\n\t\tkey: " + key + "\n";
	}
}

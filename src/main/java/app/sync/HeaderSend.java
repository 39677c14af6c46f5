package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 62): tells the server what an old blob was converted to, the chunks
 * and the key of the converted blob. Each field sits behind a presence byte. The reply is a
 * HeaderReply.
 */
public class HeaderSend extends ListMessageBase {

	private final ConvertibleBlob blob;
	private final Chunk2 header;
	private final ChunkKey keyList;

	public HeaderSend(final ConvertibleBlob blob, final Chunk2 header, final ChunkKey keyList) {
		this.blob = blob;
		this.header = header;
		this.keyList = keyList;
	}

	@Override
	public byte getType() {
		return 62;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new HeaderReply(buffer);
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
		if (header == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			header.toBytes(buffer);
		}
		if (keyList == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			keyList.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tblob: " + blob + "\n\t\theader: " + header + "\n";
	}
}

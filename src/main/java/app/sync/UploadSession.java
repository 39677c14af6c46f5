package app.sync;

import java.nio.ByteBuffer;

/**
 * An upload session with the upload service, named by its number.
 */
public final class UploadSession {
	private final long id;

	public UploadSession(long id) {
		this.id = id;
	}

	public static UploadSession read(ByteBuffer buffer) {
		return new UploadSession(IntCodec.readLong(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLong(id, buffer);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UploadSession && ((UploadSession) obj).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return "upload session " + id;
	}
}

/*
 * Message of type 19 holding an optional byte array, encoded as a presence byte and, when present,
 * an IntCodec length followed by the bytes. applyTo hands the array to a RawContentReceiver.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RawBytesMessage2 extends Message {
	private byte[] bytes;

	@Override
	public byte getType() {
		return (byte) 19;
	}

	@Override
	public void applyTo(Object target) {
		// A target that does not implement RawContentReceiver causes a ClassCastException.
		RawContentReceiver dt = (RawContentReceiver) target;
		dt.setRawContent(bytes);
	}

	public RawBytesMessage2(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);
		if (buffer.get() == 0) {
			this.bytes = null;
		} else {
			int length = IntCodec.read(buffer);
			// The length is checked before allocation, so a negative length or one past the
			// remaining bytes fails without creating the array.
			if (length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.bytes = new byte[length];
			buffer.get(this.bytes);
		}
	}

	public RawBytesMessage2(byte[] contents) {
		bytes = contents;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		if (this.bytes == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			IntCodec.write(this.bytes.length, buffer);
			buffer.put(this.bytes);
		}
	}

	@Override
	public String toString() {
		String str = super.toString();
		str = new StringBuilder(String.valueOf(str)).append("\t\tbyte0: ")
				.append(this.bytes).append("\n").toString();
		return str;
	}

}

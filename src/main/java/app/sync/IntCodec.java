package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the primitive values of the wire messages in the buffer's byte order. Lengths,
 * sizes, counts and field headers are fixed 4-byte ints, so a field header can be patched once the
 * field is written. A string is its UTF-8 length (-1 for null) followed by the bytes.
 */
public final class IntCodec {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private IntCodec() {
	}

	public static void writeInt(int value, ByteBuffer buffer) {
		buffer.putInt(value);
	}

	public static void writeInt(ByteBuffer buffer, int value) {
		buffer.putInt(value);
	}

	public static int readInt(ByteBuffer buffer) {
		return buffer.getInt();
	}

	public static void writeLong(long value, ByteBuffer buffer) {
		buffer.putLong(value);
	}

	public static long readLong(ByteBuffer buffer) {
		return buffer.getLong();
	}

	public static void writeByte(byte value, ByteBuffer buffer) {
		buffer.put(value);
	}

	public static byte readByte(ByteBuffer buffer) {
		return buffer.get();
	}

	public static void writeBoolean(boolean value, ByteBuffer buffer) {
		buffer.put(value ? (byte) 1 : (byte) 0);
	}

	public static boolean readBoolean(ByteBuffer buffer) {
		return buffer.get() != 0;
	}

	public static void writeChar(char value, ByteBuffer buffer) {
		buffer.putChar(value);
	}

	public static char readChar(ByteBuffer buffer) {
		return buffer.getChar();
	}

	public static void writeDouble(double value, ByteBuffer buffer) {
		buffer.putDouble(value);
	}

	public static double readDouble(ByteBuffer buffer) {
		return buffer.getDouble();
	}

	/** Writes the length of an array, a list or a field. */
	public static void writeLength(int length, ByteBuffer buffer) {
		buffer.putInt(length);
	}

	public static int readLength(ByteBuffer buffer) {
		return buffer.getInt();
	}

	public static void write(int length, ByteBuffer buffer) {
		writeLength(length, buffer);
	}

	public static int read(ByteBuffer buffer) {
		return readLength(buffer);
	}

	public static void writeSize(int size, ByteBuffer buffer) {
		writeLength(size, buffer);
	}

	public static int readSize(ByteBuffer buffer) {
		return readLength(buffer);
	}

	public static void writeCount(int count, ByteBuffer buffer) {
		writeLength(count, buffer);
	}

	public static int readCount(ByteBuffer buffer) {
		return readLength(buffer);
	}

	/** Reads the length header of a tagged field, as written by Message2.beginField/endField. */
	public static int readTagLength(ByteBuffer buffer) {
		return readLength(buffer);
	}

	/** Same header as {@link #readTagLength(ByteBuffer)}: the field's byte length. */
	public static int readFieldType(ByteBuffer buffer) {
		return readLength(buffer);
	}

	public static void writeString(String value, ByteBuffer buffer) {
		if (value == null) {
			buffer.putInt(-1);
			return;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		buffer.putInt(bytes.length);
		buffer.put(bytes);
	}

	public static String readString(ByteBuffer buffer) {
		int length = buffer.getInt();
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeText(String text, ByteBuffer buffer) {
		writeString(text, buffer);
	}

	public static String readText(ByteBuffer buffer) {
		return readString(buffer);
	}

	/** Lower-case hex of the bytes; "null" for a null array. */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}

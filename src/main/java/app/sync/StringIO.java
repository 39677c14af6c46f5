package app.sync;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Utility class for writing and reading strings (using UTF-8)
 *
 */
public class StringIO {
	/**
	 * Writes a string as UTF-8 preceded by its length as a short. If the
	 * string is longer than 32767 bytes it will be truncated; a null string
	 * is written as an empty one.
	 * 
	 * @param buffer
	 * @param value
	 */
	public static void writeString(ChannelBuffer buffer, String value) {
		if (value == null) {
			buffer.writeShort(0);
			return;
		}

		byte[] stringBytes = value.getBytes(Charset.forName("UTF-8"));
		// Capped at Short.MAX_VALUE so the length fits a signed short. The cut can split a
		// multi-byte UTF-8 character.
		int length = Math.min(stringBytes.length, Short.MAX_VALUE);
		buffer.writeShort(length);
		buffer.writeBytes(stringBytes, 0, length);
	}
	
	public static String readString(ChannelBuffer buffer) {
		// The length is read unsigned, so a prefix of up to 65535 from another writer is accepted.
		int length = buffer.readUnsignedShort();
		byte[] stringBytes = new byte[length];
		buffer.readBytes(stringBytes);
		
		return new String(stringBytes, Charset.forName("UTF-8"));
	}
}

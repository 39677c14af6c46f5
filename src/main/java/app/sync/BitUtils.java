package app.sync;

import java.util.Arrays;
import java.util.Random;

/**
 * Byte array comparison and single-bit flags in a byte. A flag is given as its bit mask.
 */
public final class BitUtils {

	public static final Random random = new Random();

	private BitUtils() {
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean test(byte flags, byte flag) {
		return (flags & flag) != 0;
	}

	public static boolean hasFlag(byte flags, byte flag) {
		return test(flags, flag);
	}

	public static boolean isSet(byte flags, byte flag) {
		return test(flags, flag);
	}

	/**
	 * Returns the flags with the given flag set or cleared.
	 */
	public static byte setFlag(byte flags, byte flag, boolean value) {
		return (byte) (value ? flags | flag : flags & ~flag);
	}

	public static byte withFlag(byte flags, byte flag, boolean value) {
		return setFlag(flags, flag, value);
	}

	public static byte set(byte flags, byte flag, boolean value) {
		return setFlag(flags, flag, value);
	}
}

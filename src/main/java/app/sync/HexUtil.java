package app.sync;

public final class HexUtil {

	private HexUtil() {
	}

	/** Lower-case hex, two digits a byte. */
	public static String toHex(byte[] bytes) {
		return TimeFormat.toHexString(bytes);
	}
}

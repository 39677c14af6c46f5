package app.sync;

/**
 * Sets of element type codes; a key has one of these rights when its element type is in the set
 * (ChildKey.hasRight).
 */
public final class Rights {

	/** Types whose content is locked while it is edited: files (type 18). */
	public static final byte[] LOCKED = { 18 };

	/**
	 * Keys that may hand out and manage grants: accounts (2), admin accounts (12, 13, 36) and
	 * companies (15), the owners that ElementFactoryImpl makes handlers for.
	 */
	public static final byte[] MANAGE = { 2, 12, 13, 15, 36 };

	/**
	 * Keys that are the root of their own tree, found from themselves: accounts (2), groups (12,
	 * 13, 36) and companies (15).
	 */
	public static final byte[] ROOT = { 2, 12, 13, 15, 36 };

	/**
	 * Keys whose content is a folder of other elements, read as one: accounts (2), admin accounts
	 * (12, 13, 36), companies (15), fragments (26) and sets (35), the NodeContent handlers.
	 */
	public static final byte[] READ = { 2, 12, 13, 15, 26, 35, 36 };

	/**
	 * Types of the folders a folder picker may choose, the folders that hold a user's files:
	 * account folders (2) and group folders (12, 13, 36). Companies, fragments and sets hold
	 * accounts, not files.
	 */
	public static final byte[] FOLDER_TYPES = { 2, 12, 13, 36 };

	/** Every element type a key can have: all codes but 0, which no element has. */
	public static final byte[] ALL_TYPES = allTypes();

	/**
	 * Types a folder counts among its children: all of them, as insertChild and removeChild count
	 * every child whatever its type.
	 */
	public static final byte[] COUNTED_TYPES = ALL_TYPES;

	/** Types of elements that can be moved between folders. */
	public static final byte[] MOVE = ALL_TYPES;

	/** Types a listing returns unless its caller asks for fewer: all of them. */
	public static final byte[] DEFAULT = ALL_TYPES;

	private static byte[] allTypes() {
		final byte[] types = new byte[255];
		int i = 0;
		for (int code = Byte.MIN_VALUE; code <= Byte.MAX_VALUE; code++) {
			if (code != 0) {
				types[i++] = (byte) code;
			}
		}
		return types;
	}

	private Rights() {
	}
}

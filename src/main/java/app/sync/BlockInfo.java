package app.sync;

/**
 * Why the service blocks access to an element: the block type (1 to 4, or 64) and whether the
 * element is locked as well.
 */
public final class BlockInfo {
	/** Code of the element attribute that marks a block; its key's type code is the block type. */
	public static final byte ATTRIBUTE = 18;

	private final byte type;
	private final boolean locked;

	public BlockInfo(byte type, boolean locked) {
		this.type = type;
		this.locked = locked;
	}

	public byte getType() {
		return type;
	}

	public boolean isLocked() {
		return locked;
	}
}

package app.sync;

/**
 * Element type codes by kind.
 */
public final class TypeCodes {

	/** Items: the file elements (type 18), the entries that hold content. */
	public static final byte ITEM = (byte) FileElement.TYPE;

	private TypeCodes() {
	}
}

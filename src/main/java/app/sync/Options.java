package app.sync;

import java.nio.ByteBuffer;

/**
 * A record that MessageParser reads by its type code: on the wire the type byte followed by the
 * subclass's fields. A record read from bytes keeps the type byte it was read with, so a record
 * whose class stands for several types still reports its own.
 */
public abstract class Options {

	private byte typeCode;

	protected Options() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	protected Options(ByteBuffer buffer) {
		typeCode = buffer.get();
	}

	/**
	 * Peeks at the type byte of the record at the buffer's position without moving it, so the
	 * record's constructor still starts at the type byte.
	 */
	public static byte readTypeCode(ByteBuffer buffer) {
		return buffer.get(buffer.position());
	}

	/** The type byte; the one read from the wire unless the subclass names its own. */
	public byte getType() {
		return typeCode;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(getType());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (type " + getType() + ")\n";
	}
}

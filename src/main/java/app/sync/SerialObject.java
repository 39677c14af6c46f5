package app.sync;

import java.nio.ByteBuffer;

/**
 * An object written on its own into a buffer: its type id (a short), then for each class level a
 * count byte and that many fields of byte length (4 bytes), tag (4 bytes) and value.
 * {@link #readObject(ByteBuffer)} makes the object of the type it finds and reads it back.
 * Levels count from the first subclass: the base writes no fields of its own.
 */
public abstract class SerialObject {

	/** Bytes of a field header before the value: length and tag. */
	private static final int FIELD_HEADER = 8;

	public abstract short getType();

	public int readFields(ByteBuffer in) {
		return 0;
	}

	public int writeFields(ByteBuffer out) {
		return 0;
	}

	public void toBytes(ByteBuffer out) {
		out.putShort(getType());
		writeFields(out);
	}

	/** Reads what follows the type id; the counterpart of what toBytes writes after it. */
	protected void readBody(ByteBuffer in) {
		readFields(in);
	}

	/** Reads an object written by toBytes. */
	public static SerialObject readObject(ByteBuffer in) {
		short type = in.getShort();
		SerialObject object = create(type);
		object.readBody(in);
		return object;
	}

	private static SerialObject create(short type) {
		switch (type) {
		case 49:
			return new AdminRole();
		case 50:
			return new CompanyAdminKeys();
		case 51:
			return new MasterRecord();
		case 52:
			return new KeyRing();
		default:
			throw new IllegalArgumentException("unknown serial object type " + type);
		}
	}

	/** Reserves the count byte of a class level; returns its position. */
	protected int reserveCount(ByteBuffer buffer) {
		int position = buffer.position();
		buffer.put((byte) 0);
		return position;
	}

	/** Stores the number of fields a class level wrote at its reserved count byte. */
	protected void finishFields(ByteBuffer buffer, byte count, int position, int level) {
		buffer.put(position, count);
	}

	/** Writes a field header whose length endField fills in; returns where the value starts. */
	protected int beginField(ByteBuffer buffer, int tag) {
		IntCodec.writeLength(0, buffer);
		buffer.putInt(tag);
		return buffer.position();
	}

	protected void endField(ByteBuffer buffer, int valueStart) {
		buffer.putInt(valueStart - FIELD_HEADER, buffer.position() - valueStart);
	}

	/** Passes over the value of a field this level does not know. */
	protected void skipField(ByteBuffer buffer, int length, int tag, int level) {
		buffer.position(buffer.position() + length);
	}

	/** Moves to the end of the field whose value started at valueStart, whatever was read. */
	protected void checkField(ByteBuffer buffer, int valueStart, int length, int tag) {
		buffer.position(valueStart + length);
	}
}

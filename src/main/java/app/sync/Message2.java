package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the tagged wire messages. A message is its type short followed by one block per class
 * level: a count byte, then that many fields. A field is its byte length (4 bytes), its id (4
 * bytes) and its value, so readers can skip fields they do not know.
 * <p>
 * Subclasses override readFields/writeFields (or the readFrom/writeTo, write aliases), call the
 * superclass first and return its result plus one.
 */
public abstract class Message2 implements WireObject {

	/** Bytes of a field header before the value: length and id. */
	private static final int FIELD_HEADER = 8;

	public abstract short getType();

	/**
	 * Reads the type short and then the fields of every class level.
	 * 
	 * @return the number of class levels read.
	 */
	@Override
	public int fromBytes(ByteBuffer buffer) {
		short type = buffer.getShort();
		assert type == getType() : type + " read for " + getClass().getSimpleName();
		return readFields(buffer);
	}

	/**
	 * Writes the type short and then the fields of every class level.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.putShort(getType());
		writeFields(buffer);
	}

	/**
	 * Reads the fields of the class levels up to this one. The base level has none.
	 * 
	 * @return the number of levels read.
	 */
	public int readFields(ByteBuffer buffer) {
		return readFrom(buffer);
	}

	/** Same as {@link #readFields(ByteBuffer)}; the base level reads nothing. */
	public int readFrom(ByteBuffer buffer) {
		return 0;
	}

	/**
	 * Writes the fields of the class levels up to this one. The base level has none.
	 * 
	 * @return the number of levels written.
	 */
	public int writeFields(ByteBuffer buffer) {
		return writeTo(buffer);
	}

	/** Same as {@link #writeFields(ByteBuffer)}. */
	public int writeTo(ByteBuffer buffer) {
		return write(buffer);
	}

	/** Same as {@link #writeFields(ByteBuffer)}; the base level writes nothing. */
	public int write(ByteBuffer buffer) {
		return 0;
	}

	/**
	 * Reserves the count byte of a class level.
	 * 
	 * @return its position, for {@link #endFields(ByteBuffer, byte, int, int)}.
	 */
	protected int beginFields(ByteBuffer buffer) {
		int position = buffer.position();
		buffer.put((byte) 0);
		return position;
	}

	/**
	 * Stores the number of fields written at the reserved count byte.
	 */
	protected void endFields(ByteBuffer buffer, byte fieldCount, int fieldsStart, int level) {
		buffer.put(fieldsStart, fieldCount);
	}

	protected int reserveFieldCount(ByteBuffer buffer) {
		return beginFields(buffer);
	}

	protected void writeFieldCount(ByteBuffer buffer, byte fieldCount, int fieldsStart, int level) {
		endFields(buffer, fieldCount, fieldsStart, level);
	}

	protected int beginWrite(ByteBuffer buffer) {
		return beginFields(buffer);
	}

	protected void endWrite(ByteBuffer buffer, byte fieldCount, int fieldsStart, int level) {
		endFields(buffer, fieldCount, fieldsStart, level);
	}

	/**
	 * Writes a field header with a length to be filled in by {@link #endField(ByteBuffer, int)}.
	 * 
	 * @return the position where the value starts.
	 */
	protected int beginField(ByteBuffer buffer, int fieldId) {
		IntCodec.writeLength(0, buffer);
		buffer.putInt(fieldId);
		return buffer.position();
	}

	/**
	 * Stores the length of the value written since {@link #beginField(ByteBuffer, int)}.
	 */
	protected void endField(ByteBuffer buffer, int valueStart) {
		buffer.putInt(valueStart - FIELD_HEADER, buffer.position() - valueStart);
	}

	protected int beginTag(ByteBuffer buffer, int tagId) {
		return beginField(buffer, tagId);
	}

	protected void endTag(ByteBuffer buffer, int valueStart) {
		endField(buffer, valueStart);
	}

	/**
	 * Passes over the value of a field this level does not know.
	 */
	protected void readUnknownField(ByteBuffer buffer, int fieldLength, int fieldId, int level) {
		buffer.position(buffer.position() + fieldLength);
	}

	protected void skipUnknownField(ByteBuffer buffer, int fieldLength, int fieldId, int level) {
		readUnknownField(buffer, fieldLength, fieldId, level);
	}

	/**
	 * Moves to the end of the field whose value started at valueStart, whatever the reader took.
	 */
	protected void skipToFieldEnd(ByteBuffer buffer, int valueStart, int fieldLength, int fieldId) {
		buffer.position(valueStart + fieldLength);
	}

	protected void finishField(ByteBuffer buffer, int valueStart, int fieldLength, int fieldId) {
		skipToFieldEnd(buffer, valueStart, fieldLength, fieldId);
	}

	protected void endFieldRead(ByteBuffer buffer, int valueStart, int fieldLength, int fieldId) {
		skipToFieldEnd(buffer, valueStart, fieldLength, fieldId);
	}

	protected void endReadField(ByteBuffer buffer, int valueStart, int fieldLength, int fieldId) {
		skipToFieldEnd(buffer, valueStart, fieldLength, fieldId);
	}

	/**
	 * Reads a nested object: its type short is peeked, the registry builds the instance and the
	 * instance reads itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readMessage(ByteBuffer buffer) {
		WireObject message = TypeRegistry.createInstance(buffer.getShort(buffer.position()));
		message.fromBytes(buffer);
		return (T) message;
	}

	public static <T> T readObject(ByteBuffer buffer) {
		return readMessage(buffer);
	}

	public static <T> T read(ByteBuffer buffer) {
		return readMessage(buffer);
	}

	public static <T> T deserialize(ByteBuffer buffer) {
		return readMessage(buffer);
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Base for single-value messages. At this level no field id is known, so every field read goes to
 * readUnknownField.
 */
public abstract class ValueWrapper<P> extends Message2 {

	/**
	 * Return the wrapped value.
	 * 
	 * @return the value.
	 */
	public abstract P getValue();

	/**
	 * Set the value.
	 * 
	 * @param value
	 *            the new value.
	 */
	public abstract void setValue(P value);

	/**
	 * Reads the object fields from the buffer.
	 * 
	 * @param buffer
	 *            the buffer to read the fields from.
	 */
	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		// A count byte above 127 is negative as a Java byte, so the loop then reads nothing.
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			readUnknownField(buffer, fieldType, fieldId, length);
			skipToFieldEnd(buffer, fieldEnd, fieldType, fieldId);
		}
		// Each class level returns its superclass's value plus one.
		return length + 1;
	}

	/**
	 * Write the fields of this message into a buffer.
	 * 
	 * @param buffer
	 *            the buffer to write to.
	 */
	@Override
	public int writeFields(ByteBuffer buffer) {
		int length = super.writeFields(buffer);
		byte fieldCount = 0;
		int fieldsStart = beginFields(buffer);
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

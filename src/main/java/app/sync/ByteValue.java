/*
 * Wire wrapper for a single Byte, type 6003 as in MessageFactory, with the same one-field layout
 * and field id as the other value wrappers.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ByteValue extends ValueWrapper {
	public Byte number;

	@Override
	public Byte getValue() {
		return number;
	}

	public void setNumber(Byte number) {
		this.number = number;
	}

	@Override
	public short getType() {
		return 6003;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			switch (fieldId) {
			case 111972721:
				number = IntCodec.readByte(buffer);
				break;
			default:
				readUnknownField(buffer, fieldType, fieldId, length);
			}
			skipToFieldEnd(buffer, fieldEnd, fieldType, fieldId);
		}
		// Returns one more than super's count, one for each class level that wrote its own field
		// group: ValueWrapper adds one and this class another.
		return length + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int length = super.writeFields(buffer);
		byte fieldCount = 0;
		int fieldsStart = beginFields(buffer);
		// The field is written only when number is non-null; fieldCount, a byte, records 0 or 1
		// for endFields.
		if (number != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeByte(number.byteValue(), buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}

	@Override
	public void setValue(Object value) {
		setNumber((Byte) value);
	}
}

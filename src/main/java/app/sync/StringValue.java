/*
 * Wire wrapper for a single String, type 6009, which WrapperType chooses for String values; the
 * text is read and written with IntCodec's string routines.
 */
package app.sync;

import java.nio.ByteBuffer;

public class StringValue extends ValueWrapper<String> {
	public String value;

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String string) {
		this.value = string;
	}

	@Override
	public short getType() {
		return 6009;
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
				value = IntCodec.readString(buffer);
				break;
			default:
				readUnknownField(buffer, fieldType, fieldId, length);
			}
			skipToFieldEnd(buffer, fieldEnd, fieldType, fieldId);
		}
		// The +1 counts this class's field group on top of those written by the levels below it.
		return length + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int length = super.writeFields(buffer);
		byte fieldCount = 0;
		int fieldsStart = beginFields(buffer);
		// A null value writes no field and reads back as null; an empty string is still written as
		// a field.
		if (value != null) {
			fieldCount++;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeString(value, buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

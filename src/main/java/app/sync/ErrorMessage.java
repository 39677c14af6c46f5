/*
 * Error reply, type 6099, carrying a message string and a count; readFields accepts the two fields
 * in any order and hands any other id to readUnknownField.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ErrorMessage extends Message2 {
	public String msg;
	public int count;

	@Override
	public short getType() {
		return 6099;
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
			case 108417:
				msg = IntCodec.readString(buffer);
				break;
			case 94851343:
				count = IntCodec.readInt(buffer);
				break;
			default:
				readUnknownField(buffer, fieldType, fieldId, length);
			}
			skipToFieldEnd(buffer, fieldEnd, fieldType, fieldId);
		}
		return length + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int length = super.writeFields(buffer);
		byte fieldCount = 0;
		int fieldsStart = beginFields(buffer);
		// count is a primitive, so it is always written first; msg follows only when non-null,
		// which gives a field count of 1 or 2. For example, count 3 with msg null writes one
		// field.
		int fieldStart = beginField(buffer, 94851343);
		IntCodec.writeInt(count, buffer);
		endField(buffer, fieldStart);
		fieldCount += 1;
		if (msg != null) {
			fieldCount += 1;
			fieldStart = beginField(buffer, 108417);
			IntCodec.writeString(msg, buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

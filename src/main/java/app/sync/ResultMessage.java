/*
 * Success-or-error reply, type 6022, with a success flag, an error code and an optional message
 * text.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ResultMessage extends Message2 {
	/** True if success; otherwise false. */
	public boolean success;
	/** The error code. */
	public int errorCode;
	/** Message text of an error. */
	public String message;

	@Override
	public short getType() {
		return 6022;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			// Fields are looked up by id, so the order on the wire need not match the write order
			// below; on a newly created instance, absent fields keep their Java defaults of false,
			// 0 or null.
			switch (fieldId) {
			case 954925063:
				message = IntCodec.readString(buffer);
				break;
			case -1867169789:
				success = IntCodec.readBoolean(buffer);
				break;
			case 329035797:
				errorCode = IntCodec.readInt(buffer);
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
		// errorCode and success are primitives and always written, while message is written only
		// when non-null, so the count is 2 or 3. For example, success true, errorCode 0 and
		// message null write two fields.
		int fieldStart = beginField(buffer, 329035797);
		IntCodec.writeInt(errorCode, buffer);
		endField(buffer, fieldStart);
		fieldCount += 1;
		if (message != null) {
			fieldCount += 1;
			fieldStart = beginField(buffer, 954925063);
			IntCodec.writeString(message, buffer);
			endField(buffer, fieldStart);
		}
		fieldStart = beginField(buffer, -1867169789);
		IntCodec.writeBoolean(success, buffer);
		endField(buffer, fieldStart);
		fieldCount += 1;
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

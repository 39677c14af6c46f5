/*
 * Wire wrapper for a single Boolean, type 6001, which MessageFactory maps back to this class.
 * WrapperType picks it when a Boolean is serialized, and BinarySerializer unwraps it on decode.
 */
package app.sync;

import java.nio.ByteBuffer;

public class BooleanValue extends ValueWrapper {
	public Boolean flag;

	@Override
	public Boolean getValue() {
		return flag;
	}

	public void setFlag(Boolean boolean_) {
		this.flag = boolean_;
	}

	@Override
	public short getType() {
		return 6001;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			// Fields are matched by id, not by position; readUnknownField takes any id this class
			// does not know, and skipToFieldEnd then moves past the field's body.
			switch (fieldId) {
			case 111972721:
				flag = IntCodec.readBoolean(buffer);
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
		// A null flag writes no field, so the count stays 0 and a decoded instance keeps flag
		// null.
		if (flag != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeBoolean(flag.booleanValue(), buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}

	@Override
	public void setValue(Object object) {
		setFlag((Boolean) object);
	}
}

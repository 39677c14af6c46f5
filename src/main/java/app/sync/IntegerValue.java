package app.sync;

import java.nio.ByteBuffer;

/**
 * Carries one Integer as a single-field message. Type 6005 must equal its MessageFactory case.
 */
public class IntegerValue extends ValueWrapper<Integer> {
	public Integer number;

	@Override
	public Integer getValue() {
		return number;
	}

	@Override
	public void setValue(Integer number) {
		this.number = number;
	}

	@Override
	public short getType() {
		return 6005;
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
				number = IntCodec.readInt(buffer);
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
		if (number != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeInt(number.intValue(), buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

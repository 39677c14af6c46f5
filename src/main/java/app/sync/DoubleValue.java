/*
 * Wire wrapper for a single Double, type 6008. Unlike the raw-typed Boolean, Byte and Character
 * wrappers, it declares ValueWrapper<Double>, so setValue takes a Double directly.
 */
package app.sync;

import java.nio.ByteBuffer;

public class DoubleValue extends ValueWrapper<Double> {
	public Double number;

	@Override
	public Double getValue() {
		return number;
	}

	@Override
	public void setValue(Double number) {
		this.number = number;
	}

	@Override
	public short getType() {
		return 6008;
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
				number = IntCodec.readDouble(buffer);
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
		// A null value writes no field, so endFields records a count of 0 and a decoded object
		// keeps number null; 0.0 is written like any other value.
		if (number != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeDouble(number.doubleValue(), buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

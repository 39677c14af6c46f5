package app.sync;

import java.nio.ByteBuffer;

/**
 * A message whose own level has no fields; fields a newer sender adds are passed over. Each
 * subclass gives only its wire type.
 */
public abstract class FieldlessMessage extends Message2 {

	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			readUnknownField(buffer, fieldType, fieldId, length);
			skipToFieldEnd(buffer, fieldEnd, fieldType, fieldId);
		}
		return length + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int length = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		endFields(buffer, (byte) 0, fieldsStart, length);
		return length + 1;
	}
}

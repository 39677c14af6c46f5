/*
 * Wire wrapper for a single Character, type 6002, read and written with IntCodec's char routines
 * under the same field id as the other value wrappers.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CharacterValue extends ValueWrapper {
	public Character character;

	@Override
	public Character getValue() {
		return character;
	}

	public void setCharacter(Character character) {
		this.character = character;
	}

	@Override
	public short getType() {
		return 6002;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int length = super.readFields(buffer);
		// The count is one signed byte read after the superclass's fields; each pass of the loop
		// reads a field type, then a four-byte id, and notes the position before the body.
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldType = IntCodec.readFieldType(buffer);
			int fieldId = buffer.getInt();
			int fieldEnd = buffer.position();
			switch (fieldId) {
			case 111972721:
				character = IntCodec.readChar(buffer);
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
		if (character != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 111972721);
			IntCodec.writeChar(character.charValue(), buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}

	@Override
	public void setValue(Object value) {
		// A plain cast: an argument that is not a Character throws ClassCastException before
		// anything is stored.
		setCharacter((Character)value);
	}
}

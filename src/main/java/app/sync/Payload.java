package app.sync;

import java.nio.ByteBuffer;

/**
 * Tagged wire object carried by ApplyMessage and SyncMessage, and the reply part of a PieceElement
 * request, where it says whether the piece is released.
 */
public class Payload extends Message2 implements MessageHeader {

	private boolean release;

	public Payload() {
	}

	public Payload(boolean release) {
		this.release = release;
	}

	/**
	 * Reads the payload at the buffer's position, type id first.
	 */
	public Payload(ByteBuffer buffer) {
		fromBytes(buffer);
	}

	@Override
	public short getType() {
		return 6023;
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
			case 1090594823:
				release = IntCodec.readBoolean(buffer);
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
		int fieldsStart = beginFields(buffer);
		int fieldStart = beginField(buffer, 1090594823);
		IntCodec.writeBoolean(release, buffer);
		endField(buffer, fieldStart);
		endFields(buffer, (byte) 1, fieldsStart, length);
		return length + 1;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[release=" + release + "]";
	}
}

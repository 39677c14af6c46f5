/*
 * Signed envelope, type 6021, carrying origin and target ids, a nonce, a payload and a signature.
 * ChildKey serializes the ids, and each of the three byte arrays is written as a length followed
 * by its raw bytes. Each of the five fields is written only when non-null, so fieldCount ranges
 * from 0 to 5, and readFields accepts them in any order.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SignedMessage extends Message2 {
	private ChildKey originId;
	private ChildKey targetId;
	private FileEntry3 key;
	private byte[] nonce;
	private byte[] payload;
	private byte[] signature;

	@Override
	public String toString() {
		// The signature bytes are left out of this text; nonce and payload are rendered through
		// IntCodec.bytesToString.
		return getClass().getSimpleName() + "[" + originId + "; " + targetId + "; " + key + "; " + IntCodec.bytesToString(nonce) + "; " + IntCodec.bytesToString(payload) + "]";
	}

	@Override
	public short getType() {
		return 6021;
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
			case 106164915:
				targetId = ChildKey.read(buffer);
				break;
			case 1073584312:
				// The array is sized from the length read off the wire, as for nonce and payload
				// below. If fewer bytes remain, buffer.get throws BufferUnderflowException, and a
				// negative length makes the allocation throw NegativeArraySizeException.
				int signatureSize = IntCodec.readLength(buffer);
				signature = new byte[signatureSize];
				buffer.get(signature);
				break;
			case 317224958:
				int nonceSize = IntCodec.readLength(buffer);
				nonce = new byte[nonceSize];
				buffer.get(nonce);
				break;
			case -302293414:
				int payloadSize = IntCodec.readLength(buffer);
				payload = new byte[payloadSize];
				buffer.get(payload);
				break;
			case -902467798:
				originId = ChildKey.read(buffer);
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
		if (nonce != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 317224958);
			IntCodec.writeLength(nonce.length, buffer);
			// Length first, then the raw bytes, as readFields expects; an empty array writes a
			// zero length and no bytes, and reads back as a non-null empty array.
			buffer.put(nonce);
			endField(buffer, fieldStart);
		}
		if (payload != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, -302293414);
			IntCodec.writeLength(payload.length, buffer);
			buffer.put(payload);
			endField(buffer, fieldStart);
		}
		if (targetId != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 106164915);
			targetId.toBytes(buffer);
			endField(buffer, fieldStart);
		}
		if (signature != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, 1073584312);
			IntCodec.writeLength(signature.length, buffer);
			buffer.put(signature);
			endField(buffer, fieldStart);
		}
		if (originId != null) {
			fieldCount += 1;
			int fieldStart = beginField(buffer, -902467798);
			originId.toBytes(buffer);
			endField(buffer, fieldStart);
		}
		endFields(buffer, fieldCount, fieldsStart, length);
		return length + 1;
	}
}

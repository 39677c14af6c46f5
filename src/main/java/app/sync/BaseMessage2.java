package app.sync;

import java.nio.ByteBuffer;

/**
 * Tagged wire message whose fields go into two sections: the plain section, and a section encoded
 * with the message's key. A subclass writes each field to one of the two buffers that
 * writeFields(out, parserRaw) gets, and reads all of them back in one level: on reading, the
 * encoded section is decoded and its fields join the plain ones.
 * <p>
 * Layout after the type short: the plain count byte and fields, then the byte length of the
 * encoded section (an int) and the section, which is a count byte and fields once decoded. A
 * message without a key uses the default entry, which leaves the bytes as they are.
 */
public abstract class BaseMessage2 extends Message2 {

	private final FileEntry3 key;

	public BaseMessage2() {
		this(FileEntry3.createDefault());
	}

	public BaseMessage2(FileEntry3 key) {
		this.key = key;
	}

	@Override
	public int fromBytes(ByteBuffer buffer) {
		short type = buffer.getShort();
		assert type == getType() : type + " read for " + getClass().getSimpleName();
		int plainStart = buffer.position();
		byte plainCount = buffer.get();
		for (int i = 0; i < plainCount; i++) {
			int fieldLength = IntCodec.readLength(buffer);
			buffer.position(buffer.position() + 4 + fieldLength);
		}
		int plainEnd = buffer.position();
		int encodedLength = IntCodec.readLength(buffer);
		ByteBuffer encoded = buffer.slice();
		encoded.limit(encodedLength);
		buffer.position(buffer.position() + encodedLength);
		ByteBuffer section = key.decode(encoded);

		// One level: the sum of the counts, the plain fields, then the decoded fields.
		byte sectionCount = section.get();
		ByteBuffer level = ByteBuffer.allocate(1 + plainEnd - plainStart - 1 + section.remaining());
		level.put((byte) (plainCount + sectionCount));
		ByteBuffer plain = buffer.duplicate();
		plain.limit(plainEnd).position(plainStart + 1);
		level.put(plain);
		level.put(section);
		level.flip();
		int levels = readFields(level);
		onDecoded();
		return levels;
	}

	/**
	 * Writes the plain section into the buffer and the encoded section after it.
	 */
	@Override
	public int writeFields(ByteBuffer buffer) {
		ByteBuffer parserRaw = ByteBuffer.allocate(buffer.remaining());
		int levels = writeFields(buffer, parserRaw);
		parserRaw.flip();
		ByteBuffer encoded = key.encode(parserRaw);
		IntCodec.writeLength(encoded.remaining(), buffer);
		buffer.put(encoded);
		return levels;
	}

	/**
	 * Writes the fields of the class levels up to this one: plain fields into out, the others into
	 * parserRaw. This level has none.
	 * 
	 * @return the number of levels written.
	 */
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		return 0;
	}

	/**
	 * Called once the fields are read, to derive what the subclass keeps from them.
	 */
	protected void onDecoded() {
	}

	/** Reserves the count byte of the plain fields. */
	protected int reserveCount(ByteBuffer out) {
		return beginFields(out);
	}

	/** Reserves the count byte of the encoded fields. */
	protected int reserveParserCount(ByteBuffer parserRaw) {
		return beginFields(parserRaw);
	}

	/** Writes a field header; see {@link Message2#beginField(ByteBuffer, int)}. */
	protected int writeFieldHeader(ByteBuffer buffer, int fieldId) {
		return beginField(buffer, fieldId);
	}

	/** Stores the length of the field begun with writeFieldHeader. */
	protected void writeFieldLength(ByteBuffer buffer, int valueStart) {
		endField(buffer, valueStart);
	}

	/** Stores the number of encoded fields at their reserved count byte. */
	protected void finishFields(ByteBuffer parserRaw, byte fieldCount, int fieldsStart, int level) {
		endFields(parserRaw, fieldCount, fieldsStart, level);
	}
}

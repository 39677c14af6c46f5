package app.sync;

import java.nio.ByteBuffer;

public class PieceHeader {

	private final byte[] data;
	private final byte[] signature;

	public PieceHeader(ByteBuffer in) {
		// The version is peeked without being consumed and is checked only by assert.
		final byte version = in.get(in.position());
		assert version == 1 || version == 2 : version;
		// 38 data bytes followed by a 32-byte signature make the 70-byte header. Fields are read
		// from data at fixed offsets: 2 to 5, 6 to 35 and 36 to 37.
		data = new byte[38];
		in.get(data);
		signature = new byte[32];
		in.get(signature);
	}

	public byte getVersion() {
		return data[0];
	}

	public BlobRef getBlob() {
		return BlobRef.read(
				ByteBuffer.wrap(data, 6, 30));
	}

	public short getSlot() {
		// ByteBuffer reads big-endian by default, so byte 36 is the high byte.
		return ByteBuffer.wrap(data, 36, 2).getShort();
	}

	public Piece getPieceIndex() {
		return Piece.read(ByteBuffer
				.wrap(data, 2, 4));
	}

	@Override
	public String toString() {
		return getVersion() + ", " + getBlob() + ", " + getSlot() + ", " + getPieceIndex();
	}

	/**
	 * Deserialize a header of 70 bytes from a {@link ByteBuffer}, starting
	 * at the buffer's current position.
	 * 
	 * @param in
	 *            data source, consumed starting at its current position.
	 * @return the piece header represented by <code>in</code>.
	 */
	public static PieceHeader readHeader(ByteBuffer in) {
		return new PieceHeader(in);
	}

	/**
	 * Serialize this header of 70 bytes to a {@link ByteBuffer},
	 * starting at the buffer's current position.
	 * 
	 * @param out
	 *            data sink, written to at its current position.
	 */
	public void toBytes(ByteBuffer out) {
		out.put(data);
		out.put(signature);
	}

}

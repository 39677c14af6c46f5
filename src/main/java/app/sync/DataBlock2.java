package app.sync;

import java.nio.ByteBuffer;

/**
 * A data block of 131072 bytes that can be encoded and decoded using a {@link FileEntry3}.
 */
public class DataBlock2 {

	/**
	 * Shared instance that encode and decode return unchanged. It is matched by identity, so any
	 * other all-zero block is still transformed.
	 */
	public static final DataBlock2 emptyBlock = new EmptyDataBlock(new byte[131072]);

	private final byte[] data;

	/**
	 * transient affects only Java serialization; toBytes never writes this flag.
	 */
	public transient boolean dirty;

	public DataBlock2(byte[] data) {
		// The 131072-byte length is checked only when assertions are enabled.
		assert data.length == 131072;
		this.data = data;
	}

	public BlockDigest getHash() {
		return new BlockDigest(data);
	}

	/**
	 * Verify this buffer's {@link BlockDigest} against the given <code>hash</code>.
	 * 
	 * @param hash hash using which to verify this block.
	 * @throws HashMismatchException if the hash of this block doesn't match the given
	 *         <code>hash</code>.
	 */
	public void verifyHash(BlockDigest hash) throws HashMismatchException {
		BlockDigest blockHash = getHash();
		if (!hash.equals(blockHash))
			throw new HashMismatchException(blockHash, hash);
	}

	/**
	 * Encode this block using <code>entry</code>.
	 * 
	 * @param entry used to encode the data.
	 * @param position index of this block, 0 to 31.
	 * @return A new {@link DataBlock2} containing the encoded
	 *         data, or this block if it is the empty block.
	 */
	public DataBlock2 encode(FileEntry3 entry, int position) {
		assert position >= 0 && position < 32;
		if (this == emptyBlock)
			return this;

		// The output is always 131072 bytes, whatever the entry does.
		byte[] clearText = new byte[131072];
		ByteBuffer in = ByteBuffer.wrap(getRawData());
		ByteBuffer out = ByteBuffer.wrap(clearText);

		entry.encode(in, out, position);

		return new DataBlock2(clearText);
	}

	/**
	 * Decode this block using <code>entry</code>.
	 * 
	 * @param entry
	 *            used to decode the data.
	 * @param position
	 *            index of this block, 0 to 31.
	 * @return A new {@link DataBlock2} containing the decoded data,
	 *         or this block if it is the empty block.
	 */
	public DataBlock2 decode(FileEntry3 entry, int position) {
		assert position >= 0 && position < 32;
		if (this == emptyBlock)
			return this;

		byte[] clearText = new byte[131072];
		ByteBuffer in = ByteBuffer.wrap(getRawData());
		ByteBuffer out = ByteBuffer.wrap(clearText);

		entry.decode(in, out, position);

		return new DataBlock2(clearText);
	}

	/**
	 * Returns the internal array, so writes to it change this block and its hash.
	 */
	public byte[] getRawData() {
		return data;
	}

	@Override
	public int hashCode() {
		// Content-based, matching equals, so equal data gives equal hash codes.
		return ArrayUtil.hash(data);
	}

	@Override
	public boolean equals(Object obj) {
		return BitUtils.equals(((DataBlock2) obj).data, data);
	}

	@Override
	public String toString() {
		return "Block " + getHash();
	}

	/**
	 * Deserialize from a {@link ByteBuffer} of at least 131072
	 * bytes, starting at the buffer's current position.
	 * 
	 * @param in
	 *            data source, consumed starting at its current position.
	 * @return the block represented by <code>in</code>.
	 */
	public static DataBlock2 readBlock(ByteBuffer in) {
		byte[] rk = new byte[131072];
		// Advances the position by 131072; fewer remaining bytes make get throw
		// BufferUnderflowException.
		in.get(rk);
		return new DataBlock2(rk);
	}

	/**
	 * Serialize this data block to a {@link ByteBuffer} of at least 131072
	 * bytes, starting at the buffer's current position.
	 * 
	 * @param out
	 *            data sink, written to at its current position.
	 */
	public void toBytes(ByteBuffer out) {
		out.put(data);
	}
}

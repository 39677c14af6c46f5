package app.sync;

import java.nio.ByteBuffer;

public class BlockDigest {

	private static final byte[] key = buildKey();

	private final byte[] digest;

	public BlockDigest(byte[] data) {
		digest = new byte[10];
		KeyedHash mac = new KeyedHash(key);
		mac.update(data);
		// The key is appended 20 times after the data. Changing this count or the key changes
		// every digest, and stored digests no longer match.
		for (int i = 0; i < 20; i++)
			mac.update(key);
		byte[] hash = mac.digest();
		// fold the hash into the 10-byte digest
		for (int i = 0; i < hash.length; i++)
			digest[i % digest.length] ^= hash[i];
	}

	public BlockDigest(ByteBuffer in) {
		digest = new byte[10];
		// Reads exactly 10 stored bytes with no hashing.
		in.get(digest);
	}

	private static byte[] buildKey() {
		byte[] key = new byte[64];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) (i * 31);
		return key;
	}

	public byte[] getDigest() {
		return digest;
	}

	@Override
	public int hashCode() {
		// Uses only bytes 0, 1, 8 and 9. This stays consistent with equals because equal digests
		// give equal values.
		return digest[0] << 24 | digest[1] << 16 | digest[8] << 8 | digest[9];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof BlockDigest))
			return false;
		byte[] bs = ((BlockDigest) obj).digest;
		if (BitUtils.equals(bs, digest))
			return true;
		return false;
	}

	public void toBytes(ByteBuffer out) {
		out.put(digest);
	}

	@Override
	public String toString() {
		return HexUtil.toHex(digest);
	}

	/**
	 * Deserialize from a {@link ByteBuffer} of at least 10 bytes, starting
	 * at the buffer's current position.
	 * 
	 * @param in
	 *            data source, consumed starting at its current position.
	 * @return the block digest represented by <code>in</code>.
	 */
	public static BlockDigest readDigest(ByteBuffer in) {
		return new BlockDigest(in);
	}

	public static final BlockDigest emptyDigest = BlockDigest
			.fromBytes(TimeFormat.fromHexString("50F00768D58595D36B76"));

	public static BlockDigest fromBytes(byte[] bs) {
		return readDigest(ByteBuffer.wrap(bs));
	}

}

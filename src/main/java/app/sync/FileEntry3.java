package app.sync;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric key of stored content. Version 1 encodes with AES in counter mode, so encoded data has
 * the length of the clear data; a block's position picks its counter start, so each block of a
 * file decodes on its own. The same key signs payloads with HMAC-SHA256. The default entry
 * (version 0) has no key: it leaves data as it is and verifies no signature.
 */
public final class FileEntry3 {
	private static final FileEntry3 DEFAULT = new FileEntry3((byte) 0, null);

	private final byte version;
	private final byte[] key;

	private FileEntry3(byte version, byte[] key) {
		this.version = version;
		this.key = key;
	}

	/** An entry over the given AES key bytes (16, 24 or 32 bytes). */
	public static FileEntry3 create(byte[] key) {
		return new FileEntry3((byte) 1, key.clone());
	}

	public static FileEntry3 createDefault() {
		return DEFAULT;
	}

	/** The key bytes; null for the default entry, which has none. */
	public byte[] getKeyBytes() {
		return key == null ? null : key.clone();
	}

	public byte getVersion() {
		return version;
	}

	/** Encodes the remaining bytes of in into a new buffer; in is consumed. */
	public ByteBuffer encode(ByteBuffer in) {
		ByteBuffer out = ByteBuffer.allocate(in.remaining());
		encode(in, out, 0);
		out.flip();
		return out;
	}

	/** Decodes the remaining bytes of in into a new buffer; in is consumed. */
	public ByteBuffer decode(ByteBuffer in) {
		ByteBuffer out = ByteBuffer.allocate(in.remaining());
		decode(in, out, 0);
		out.flip();
		return out;
	}

	/** Encodes the remaining bytes of in into out, as the block at the given position. */
	public void encode(ByteBuffer in, ByteBuffer out, int position) {
		crypt(Cipher.ENCRYPT_MODE, in, out, position);
	}

	/** Decodes the remaining bytes of in into out, as the block at the given position. */
	public void decode(ByteBuffer in, ByteBuffer out, int position) {
		crypt(Cipher.DECRYPT_MODE, in, out, position);
	}

	private void crypt(int mode, ByteBuffer in, ByteBuffer out, int position) {
		if (key == null) {
			out.put(in);
			return;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			byte[] iv = new byte[16];
			// The position fills the top bytes of the counter, so the counters of different
			// blocks never overlap.
			iv[0] = (byte) (position >>> 24);
			iv[1] = (byte) (position >>> 16);
			iv[2] = (byte) (position >>> 8);
			iv[3] = (byte) position;
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			cipher.doFinal(in, out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES not usable with this key", e);
		}
	}

	/** True when signature is the HMAC-SHA256 of payload under this key. */
	public boolean verifySignature(byte[] payload, byte[] signature) {
		if (key == null || signature == null) return false;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return MessageDigest.isEqual(mac.doFinal(payload), signature);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HMAC not usable with this key", e);
		}
	}

	@Override
	public String toString() {
		return "FileEntry3[v" + version + "]";
	}
}

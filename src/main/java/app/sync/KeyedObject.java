package app.sync;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A serial object whose secure fields are locked with a base key. Plain fields are written as
 * usual; the secure fields go to a second buffer, which is written sealed with the base key
 * (AES/GCM) after them. An object read back stays locked until {@link #openWith(SymmetricKey)}
 * gets the base key; until then its sealed part is written back as it was read. readFields is
 * called once per buffer and takes the fields it knows from either.
 */
public abstract class KeyedObject extends SerialObject {

	private static final String CIPHER = "AES/GCM/NoPadding";

	private static final int IV_BYTES = 12;

	private static final int TAG_BITS = 128;

	private static final SecureRandom random = new SecureRandom();

	private SymmetricKey baseKey;

	/** The secure part as read, while no base key has opened it. */
	private byte[] sealed;

	private boolean readable;

	/** An open object whose secure fields are locked with base when written. */
	protected KeyedObject(SymmetricKey base) {
		this.baseKey = base;
		this.readable = true;
	}

	/** For reading: locked until opened. */
	protected KeyedObject() {
	}

	public boolean isReadable() {
		return readable;
	}

	protected SymmetricKey getBaseKey() {
		return baseKey;
	}

	/** The key that locks the secure fields from the next write on. */
	protected void setBaseKey(SymmetricKey base) {
		this.baseKey = base;
	}

	/**
	 * Opens the secure fields with base and reads them; nothing happens if already readable.
	 * @throws UnlockException if base is not the key they were locked with
	 */
	protected void openWith(SymmetricKey base) {
		if (readable)
			return;
		ByteBuffer in = ByteBuffer.wrap(sealed);
		byte[] iv = new byte[IV_BYTES];
		in.get(iv);
		byte[] plain;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(base.getEncoded(), "AES"),
					new GCMParameterSpec(TAG_BITS, iv));
			plain = cipher.doFinal(sealed, IV_BYTES, sealed.length - IV_BYTES);
		} catch (AEADBadTagException e) {
			throw new UnlockException("the key does not open " + getClass().getSimpleName(), e);
		} catch (GeneralSecurityException e) {
			throw new DecryptionException("cannot open " + getClass().getSimpleName(), e);
		}
		readFields(ByteBuffer.wrap(plain));
		baseKey = base;
		sealed = null;
		readable = true;
	}

	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		return 0;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		out.putShort(getType());
		ByteBuffer secure = writeAll(out);
		byte[] body = readable ? seal(secure) : sealed;
		out.putInt(body.length);
		out.put(body);
	}

	/** Writes the plain fields to out and returns the secure ones, ready to read. */
	private ByteBuffer writeAll(ByteBuffer out) {
		for (int size = 4096;; size *= 2) {
			ByteBuffer plain = ByteBuffer.allocate(size);
			ByteBuffer secure = ByteBuffer.allocate(size);
			try {
				writeFields(plain, secure);
			} catch (BufferOverflowException e) {
				// the fields did not fit; write them again into larger buffers
				continue;
			}
			plain.flip();
			out.put(plain);
			secure.flip();
			return secure;
		}
	}

	private byte[] seal(ByteBuffer secure) {
		byte[] iv = new byte[IV_BYTES];
		random.nextBytes(iv);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(baseKey.getEncoded(), "AES"),
					new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(secure.array(), 0, secure.limit());
			byte[] body = new byte[IV_BYTES + encrypted.length];
			System.arraycopy(iv, 0, body, 0, IV_BYTES);
			System.arraycopy(encrypted, 0, body, IV_BYTES, encrypted.length);
			return body;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot lock " + getClass().getSimpleName(), e);
		}
	}

	@Override
	protected void readBody(ByteBuffer in) {
		readFields(in);
		sealed = new byte[in.getInt()];
		in.get(sealed);
		readable = false;
	}

	protected int reserveSecureCount(ByteBuffer buffer) {
		return reserveCount(buffer);
	}

	protected void finishSecureFields(ByteBuffer buffer, byte count, int position, int level) {
		finishFields(buffer, count, position, level);
	}
}

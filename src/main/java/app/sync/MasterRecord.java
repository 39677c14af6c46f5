package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The master record of an element: the element's base key sealed (AES/GCM) under a key derived
 * from it. Whoever holds the derived key (the power key handed to the element's admins) opens the
 * base key with it; the base key itself is never handed out. The derived key of generation g is
 * the first 16 bytes of HMAC-SHA256 over "power" and g under the base key. Only the generation
 * and the sealed base key are written.
 */
public class MasterRecord extends BaseElement {

	private static final String CIPHER = "AES/GCM/NoPadding";

	private static final int IV_BYTES = 12;

	private static final int TAG_BITS = 128;

	private static final int KEY_BYTES = 16;

	private static final int TAG_GENERATION = "generation".hashCode();

	private static final int TAG_SEALED_BASE = "sealedBase".hashCode();

	private static final SecureRandom random = new SecureRandom();

	/** Null while the record was read and not yet opened. */
	private SymmetricKey derivedKey;

	private int generation;

	private byte[] sealedBase;

	public MasterRecord(SymmetricKey base) {
		derivedKey = derive(base, 0);
		generation = 0;
		sealedBase = seal(base, derivedKey);
	}

	/** For reading. */
	public MasterRecord() {
	}

	@Override
	public SymmetricKey getDerivedKey() {
		return derivedKey;
	}

	/**
	 * Opens the base key with the power key and attaches it to the element.
	 *
	 * @throws AccessException if power is not the key the base key is sealed under
	 */
	public void attach(ElementContext element, SymmetricKey power) throws AccessException {
		SymmetricKey base;
		try {
			base = open(sealedBase, power);
		} catch (UnlockException e) {
			throw new AccessException(element, e);
		}
		derivedKey = power;
		element.unlockWithKey(base);
	}

	/**
	 * Seals base under a new power key: next, or when null the key derived from base for the next
	 * generation. Holders of the former power key no longer open the base key.
	 */
	public void reassign(SymmetricKey base, SymmetricKey next) {
		SymmetricKey power = next != null ? next : derive(base, generation + 1);
		sealedBase = seal(base, power);
		derivedKey = power;
		generation = power.getGeneration();
	}

	static SymmetricKey derive(SymmetricKey base, int generation) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(base.getEncoded(), "HmacSHA256"));
			mac.update("power".getBytes(StandardCharsets.US_ASCII));
			mac.update(ByteBuffer.allocate(4).putInt(generation).array());
			return new SymmetricKey(Arrays.copyOf(mac.doFinal(), KEY_BYTES), generation);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA256 is not available", e);
		}
	}

	/** IV, then the base key's generation and bytes encrypted under power. */
	private static byte[] seal(SymmetricKey base, SymmetricKey power) {
		byte[] key = base.getEncoded();
		ByteBuffer plain = ByteBuffer.allocate(4 + key.length);
		plain.putInt(base.getGeneration()).put(key);
		byte[] iv = new byte[IV_BYTES];
		random.nextBytes(iv);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(power.getEncoded(), "AES"),
					new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(plain.array());
			return ByteBuffer.allocate(IV_BYTES + encrypted.length).put(iv).put(encrypted).array();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot seal the base key", e);
		}
	}

	private static SymmetricKey open(byte[] sealed, SymmetricKey power) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(power.getEncoded(), "AES"),
					new GCMParameterSpec(TAG_BITS, sealed, 0, IV_BYTES));
			ByteBuffer plain = ByteBuffer.wrap(cipher.doFinal(sealed, IV_BYTES, sealed.length - IV_BYTES));
			int baseGeneration = plain.getInt();
			byte[] key = new byte[plain.remaining()];
			plain.get(key);
			return new SymmetricKey(key, baseGeneration);
		} catch (AEADBadTagException e) {
			throw new UnlockException("the key does not open the master record", e);
		} catch (GeneralSecurityException e) {
			throw new DecryptionException("cannot open the master record", e);
		}
	}

	@Override
	public short getType() {
		return 51;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_GENERATION) {
				generation = in.getInt();
			} else if (tag == TAG_SEALED_BASE) {
				sealedBase = new byte[in.getInt()];
				in.get(sealedBase);
			} else {
				skipField(in, bytes, tag, level);
			}
			checkField(in, marker, bytes, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		final int countPos = reserveCount(out);
		int marker = beginField(out, TAG_GENERATION);
		out.putInt(generation);
		endField(out, marker);
		marker = beginField(out, TAG_SEALED_BASE);
		out.putInt(sealedBase.length);
		out.put(sealedBase);
		endField(out, marker);
		finishFields(out, (byte) 2, countPos, level);
		return level + 1;
	}
}

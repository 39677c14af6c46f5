package app.sync;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * A company power key sealed with one admin's public RSA key: only that admin's private key opens
 * it. The public key is kept with it so the entry can be sealed again for a new power key.
 */
public final class SealedPowerKey {

	private static final String CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	private final PublicCryptoKey sealedFor;

	private final int generation;

	private final byte[] sealed;

	public SealedPowerKey(PublicCryptoKey adminPub, SymmetricKey power) {
		this.sealedFor = adminPub;
		this.generation = power.getGeneration();
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, adminPub.getKey());
			this.sealed = cipher.doFinal(power.getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot seal power key", e);
		}
	}

	private SealedPowerKey(PublicCryptoKey sealedFor, int generation, byte[] sealed) {
		this.sealedFor = sealedFor;
		this.generation = generation;
		this.sealed = sealed;
	}

	/** The same admin's entry for the power key next. */
	public SealedPowerKey reseal(SymmetricKey next) {
		return new SealedPowerKey(sealedFor, next);
	}

	/**
	 * Opens the power key with the admin's private key.
	 * @throws VersionMismatchException if the key belongs to another pair than the one sealed for,
	 *         or does not open the seal
	 */
	public SymmetricKey unseal(PrivateCryptoKey adminKey) throws VersionMismatchException {
		if (adminKey.getKeyId() != sealedFor.getKeyId())
			throw new VersionMismatchException("Found key " + adminKey.getKeyId() + ", expected: "
					+ sealedFor.getKeyId());
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, adminKey.getKey());
			return new SymmetricKey(cipher.doFinal(sealed), generation);
		} catch (GeneralSecurityException e) {
			VersionMismatchException mismatch = new VersionMismatchException(
					"power key was not sealed for this key");
			mismatch.initCause(e);
			throw mismatch;
		}
	}

	public void toBytes(ByteBuffer out) {
		sealedFor.toBytes(out);
		out.putInt(generation);
		out.putInt(sealed.length);
		out.put(sealed);
	}

	public static SealedPowerKey fromBytes(ByteBuffer in) {
		PublicCryptoKey sealedFor = PublicCryptoKey.fromBytes(in);
		int generation = in.getInt();
		byte[] sealed = new byte[in.getInt()];
		in.get(sealed);
		return new SealedPowerKey(sealedFor, generation, sealed);
	}
}

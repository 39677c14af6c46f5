package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Manages a rotating keypair for a role of the company administrators.
 * Especially keeps track of the rolePublicKey and the various iterations of the rolePrivateKey.
 */
public class AdminRole extends KeyedObject implements Cloneable {

	/**
	 * Public key of the role.
	 */
	private PublicCryptoKey rolePublicKey;

	/**
	 * List of rolePrivateKeys, ordered from newest to oldest.
	 */
	private ArrayList<PrivateCryptoKey> privateKeys;

	/**
	 * Starts with a single fresh 2048-bit pair. The list is newest first, so index 0 always
	 * matches rolePublicKey.
	 */
	public AdminRole(SymmetricKey base ) {
		super(base);
		this.privateKeys = new ArrayList<PrivateCryptoKey>();

		// create first private key
		CryptoKeyPair pair = new CryptoKeyPair(2048, (byte) 0);
		this.privateKeys.add(pair.getPrivateKey());

		// set public key from first private key.
		this.rolePublicKey = pair.getPublicKey();
	}

	/** generate key pair for next role up,
	 * so update the public key and also add a new role-private-key
	 */
	public void generateNextKey() {
		assert isReadable();
		assert !privateKeys.isEmpty() : "no private key yet";

		// generate new key pair and add the private key
		CryptoKeyPair pair = privateKeys.get(0).nextKeyPair();
		// Inserting at 0 keeps the list newest first. Older private keys stay available to findKey
		// after rotation.
		privateKeys.add(0, pair.getPrivateKey());

		// set public key from new private key.
		this.rolePublicKey = pair.getPublicKey();
	}

	/**
	 * @return public key for role. 
	 */
	public PublicCryptoKey getPublicKey(){
		return this.rolePublicKey;
	}

	/**
	 * Figure out which role-private-key belongs to the given key id.
	 * Please ensure that the AdminRole object is unlocked before using.
	 *
	 * @param publicKey The key id for which you need the RolePrivateKey
	 * @return The first private key with that id or null, if no such key can be found.
	 */
	public PrivateCryptoKey findKey(byte publicKey){
		assert isReadable();
		assert !privateKeys.isEmpty() : "no private key yet";

		// Searches newest first, so if two keys share an id the newer one wins. Returns null when
		// none matches.
		for (PrivateCryptoKey candidate : privateKeys) {
			if (publicKey == candidate.getKeyId()) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Unlocks key for performing operations on the role.
	 * @param base base key for admin role
	 */
	public void setupRole(SymmetricKey base) {
		openWith(base);
		assert isReadable();
	}

	/**
	 * Rotates the current role key and changes the base key if it differs from the current one.
	 * @param next base key for next admin
	 */
	public void handOver(SymmetricKey next) {
		assert isReadable();

		// The old base is read before rotating. It is replaced only when next differs, and then
		// next must be its successor.
		SymmetricKey oldBase = getBaseKey();
		generateNextKey();
		if (!oldBase.equals(next)) {
			assert (next.isSuccessorOf(oldBase))
			: "new company power key is not successor of old company admin role crypto key";
			setBaseKey(next);
		}
	}

	protected AdminRole copyRole() {
		try {
			AdminRole clone = (AdminRole) super.clone();
			if (privateKeys != null)
				clone.privateKeys = new ArrayList<PrivateCryptoKey>(privateKeys);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public short getType() {
		return 49;
	}


    public AdminRole() {
    }

    @SuppressWarnings("unused")
	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fieldCount = in.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
			final int fieldLength = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int valueStart = in.position();
			switch (tag) {
			case 1971342871: {
				int numPrivateKeys = IntCodec.readCount(in);
				// Rebuilt in stored order, which keeps newest-first.
				privateKeys = new ArrayList<PrivateCryptoKey>(numPrivateKeys);
				for (int i = 0; i < numPrivateKeys; i++) {
					PrivateCryptoKey key = PrivateCryptoKey.fromBytes(in);
					privateKeys.add(key);
				}
				break;
			}
			case 1446899510: {
				rolePublicKey = PublicCryptoKey.fromBytes(in);
				break;
			}
			default: {
				skipField(in, fieldLength, tag, level);
				break;
			}
			}
			checkField(in, valueStart, fieldLength, tag);
		}
		return level + 1;
	}

	@SuppressWarnings("unused")	@Override
	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		int fieldCount = 0;
		int secureFieldCount = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		// Private keys go only to the secure stream. The public key goes to the plain stream.
		if (privateKeys != null) {
			secureFieldCount++;
			final int valueStart = beginField(secureOut, 1971342871);
			int numPrivateKeys = privateKeys.size();
			IntCodec.writeCount(numPrivateKeys, secureOut);
			for ( PrivateCryptoKey key : privateKeys) {
				key.toBytes(secureOut);
				numPrivateKeys--;
			}
			assert numPrivateKeys == 0;
			endField(secureOut, valueStart);
		}
		if (rolePublicKey != null) {
			fieldCount++;
			final int valueStart = beginField(out, 1446899510);
			rolePublicKey.toBytes(out);
			endField(out, valueStart);
		}
		finishFields(out, (byte)fieldCount, countPos, level);
		finishSecureFields(secureOut, (byte)secureFieldCount, secureCountPos, level);
		return level + 1;
	}

	@Override
	protected Object clone() {
		return copyRole();
	}
}

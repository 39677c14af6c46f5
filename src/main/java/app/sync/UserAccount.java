package app.sync;

import java.nio.ByteBuffer;

/**
 * The logged-in user's account element: the key pair the user signs and opens keys with. The
 * public key goes to the plain buffer, the private key to the secure one. Its result type code,
 * 46, is chosen (see ElementReply).
 */
public class UserAccount extends Account {

	static final short TYPE = 46;

	private static final int TAG_PUBLIC_KEY = "publicKey".hashCode();
	private static final int TAG_PRIVATE_KEY = "privateKey".hashCode();

	private PublicCryptoKey publicKey;
	private PrivateCryptoKey privateKey;

	/** For reading. */
	public UserAccount() {
	}

	public UserAccount(ElementKey key, CryptoKeyPair keys) {
		super(key);
		this.publicKey = keys.getPublicKey();
		this.privateKey = keys.getPrivateKey();
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public PrivateCryptoKey getPrivateKey() {
		return privateKey;
	}

	@Override
	public PublicCryptoKey getPublicKey() {
		return publicKey;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int level = super.readFields(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = IntCodec.readLength(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			if (tag == TAG_PUBLIC_KEY) {
				publicKey = PublicCryptoKey.fromBytes(buffer);
			} else if (tag == TAG_PRIVATE_KEY) {
				privateKey = PrivateCryptoKey.fromBytes(buffer);
			} else {
				readUnknownField(buffer, length, tag, level);
			}
			endReadField(buffer, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer, ByteBuffer secure) {
		int level = super.writeFields(buffer, secure);
		byte plainCount = 0;
		byte secureCount = 0;
		int plainStart = beginFieldList(buffer);
		int secureStart = beginIndex(secure);
		if (publicKey != null) {
			plainCount++;
			int start = beginField(buffer, TAG_PUBLIC_KEY);
			publicKey.toBytes(buffer);
			endField(buffer, start);
		}
		if (privateKey != null) {
			secureCount++;
			int start = beginField(secure, TAG_PRIVATE_KEY);
			privateKey.toBytes(secure);
			endField(secure, start);
		}
		endFieldList(buffer, plainCount, plainStart, level);
		endIndex(secure, secureCount, secureStart, level);
		return level + 1;
	}
}

package app.sync;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The logged-in user's account element: the key pair the user signs and opens keys with, and the
 * key ring of the elements the user was given keys for. The public key and the profile data (PersonalInfo) go to the plain buffer,
 * the private key and the key ring (a count, then each element key, generation and key bytes) to
 * the secure one. Its result type code,
 * 46, is chosen (see ElementReply). Like a group's element (FolderElement) it carries the site the
 * server gave the account for its blobs (plain buffer).
 */
public class UserAccount extends Account {

	static final short TYPE = 46;

	private static final int TAG_PUBLIC_KEY = "publicKey".hashCode();
	private static final int TAG_PRIVATE_KEY = "privateKey".hashCode();
	private static final int TAG_KEY_RING = "keyRing".hashCode();
	private static final int TAG_PERSONAL_INFO = "personalInfo".hashCode();
	private static final int TAG_SITE = "blobSite".hashCode();

	private PublicCryptoKey publicKey;
	private PrivateCryptoKey privateKey;
	private FileMarker site;

	/** For reading. */
	public UserAccount() {
	}

	public UserAccount(ElementKey key, CryptoKeyPair keys) {
		super(key);
		this.publicKey = keys.getPublicKey();
		this.privateKey = keys.getPrivateKey();
	}

	/** The account with key, as the server gives it: with the site of its blobs. */
	public UserAccount(ElementKey key, CryptoKeyPair keys, FileMarker site) {
		this(key, keys);
		this.site = site;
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

	/** Where the account keeps its blobs; null when the server gave it no site. */
	public BlobSite getBlobSite() {
		return site == null ? null : new BlobSite(site);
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
			} else if (tag == TAG_PERSONAL_INFO) {
				setPersonalInfo(PersonalInfo.read(buffer));
			} else if (tag == TAG_SITE) {
				site = FileMarker.read(buffer);
			} else if (tag == TAG_KEY_RING) {
				for (int keys = buffer.getInt(); keys > 0; keys--) {
					ElementKey element = ElementKey.read(buffer);
					int generation = buffer.getInt();
					byte[] encoded = new byte[buffer.getInt()];
					buffer.get(encoded);
					getKeyRing().addKey(element, new SymmetricKey(encoded, generation));
				}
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
		plainCount++;
		int infoStart = beginField(buffer, TAG_PERSONAL_INFO);
		getPersonalInfo().toBytes(buffer);
		endField(buffer, infoStart);
		if (site != null) {
			plainCount++;
			int siteStart = beginField(buffer, TAG_SITE);
			site.toBytes(buffer);
			endField(buffer, siteStart);
		}
		if (privateKey != null) {
			secureCount++;
			int start = beginField(secure, TAG_PRIVATE_KEY);
			privateKey.toBytes(secure);
			endField(secure, start);
		}
		secureCount++;
		int start = beginField(secure, TAG_KEY_RING);
		Map<ElementKey, SymmetricKey> keys = getKeyRing().getKeys();
		secure.putInt(keys.size());
		for (Map.Entry<ElementKey, SymmetricKey> key : keys.entrySet()) {
			key.getKey().toBytes(secure);
			secure.putInt(key.getValue().getGeneration());
			secure.putInt(key.getValue().getEncoded().length);
			secure.put(key.getValue().getEncoded());
		}
		endField(secure, start);
		endFieldList(buffer, plainCount, plainStart, level);
		endIndex(secure, secureCount, secureStart, level);
		return level + 1;
	}
}

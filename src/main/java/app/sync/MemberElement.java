package app.sync;

import java.nio.ByteBuffer;

/**
 * The element a company holds for one of its members. Its base key is also kept sealed for the
 * company's admin role, so that an admin can open it and give the member its key, sealed for the
 * member's public key. It belongs to the company's element. The sealed keys and the member's
 * public key go to the plain buffer.
 */
public class MemberElement extends ElementContext {

	private static final int TAG_ROLE_KEY = "roleKey".hashCode();

	private static final int TAG_MEMBER_PUBLIC_KEY = "memberPublicKey".hashCode();

	private static final int TAG_DELIVERED_KEY = "deliveredKey".hashCode();

	/** The base key sealed for the company's admin role. */
	private SealedPowerKey roleKey;

	private PublicCryptoKey memberPublicKey;

	/** The base key sealed for the member, once an admin gave it. */
	private SealedPowerKey deliveredKey;

	/** For reading. */
	public MemberElement() {
	}

	@Override
	public short getType() {
		return 44;
	}

	/**
	 * Whether the member is an admin of its company; the company's element is loaded to tell.
	 */
	public boolean isAdmin() throws LoadException {
		Result company = getEventSource();
		return company instanceof CompanyElement && ((CompanyElement) company).isAdminKey(getKey());
	}

	/**
	 * The member's content key as the admin role opens it; null when the role is not readable or
	 * its current key does not open it.
	 */
	public ContentKey deriveContentKey(AdminRole role) {
		if (roleKey == null || role == null || !role.isReadable()) {
			return null;
		}
		PrivateCryptoKey rolePrivate = role.findKey(role.getPublicKey().getKeyId());
		if (rolePrivate == null) {
			return null;
		}
		try {
			return new ContentKey(getElementId(), roleKey.unseal(rolePrivate));
		} catch (VersionMismatchException e) {
			return null;
		}
	}

	/** Opens the element with the content key; a key that is not readable leaves it locked. */
	public void setContentKey(ContentKey key) {
		if (key != null && key.isReadable()) {
			unlockWithKey(key.getKey());
		}
	}

	/**
	 * Gives the member its content key: sealed for the member's public key, it is kept in the
	 * element, which goes to the writer of the store.
	 */
	public void storeContentKey(ContentKey key) throws InterruptedException {
		synchronized (this) {
			deliveredKey = new SealedPowerKey(memberPublicKey, key.getKey());
		}
		getContext().write(this);
	}

	/** Members sign with the account the element is read for. */
	@Override
	protected Signer makeSigner(ChildrenSource path) {
		return new IndexSigner(getContext().getAccount().getSigningIndex());
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_ROLE_KEY) {
				roleKey = SealedPowerKey.fromBytes(in);
			} else if (tag == TAG_MEMBER_PUBLIC_KEY) {
				memberPublicKey = PublicCryptoKey.fromBytes(in);
			} else if (tag == TAG_DELIVERED_KEY) {
				deliveredKey = SealedPowerKey.fromBytes(in);
			} else {
				skipField(in, bytes, tag, level);
			}
			checkField(in, marker, bytes, tag);
		}
		return level + 1;
	}

	@Override
	public synchronized int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		byte plain = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		if (roleKey != null) {
			plain++;
			int marker = beginField(out, TAG_ROLE_KEY);
			roleKey.toBytes(out);
			endField(out, marker);
		}
		if (memberPublicKey != null) {
			plain++;
			int marker = beginField(out, TAG_MEMBER_PUBLIC_KEY);
			memberPublicKey.toBytes(out);
			endField(out, marker);
		}
		if (deliveredKey != null) {
			plain++;
			int marker = beginField(out, TAG_DELIVERED_KEY);
			deliveredKey.toBytes(out);
			endField(out, marker);
		}
		finishFields(out, plain, countPos, level);
		finishSecureFields(secureOut, (byte) 0, secureCountPos, level);
		return level + 1;
	}
}

package app.sync;

/**
 * A user's account as the elements it acts on see it: the account's element, whose key lists
 * admins and members, a folder whose dir node lists the account's friends, groups and companies,
 * the account's own private key, which opens what was sealed for it, and the keys it was given for
 * elements of others.
 */
public abstract class Account extends Folder {

	private final KeyRing keyRing = new KeyRing();
	private PersonalInfo personalInfo = new PersonalInfo();

	/** For reading. */
	protected Account() {
	}

	/** The account whose element has key. */
	protected Account(ElementKey key) {
		super(key, (ChildKey) null, null, 0, false);
	}

	/** The key admins and members are listed by: the key of the account's element. */
	public ElementKey getKeyId() {
		return getKey();
	}

	public abstract PrivateCryptoKey getPrivateKey();

	/** The public half of the account's key pair: what others seal keys for the account with. */
	public abstract PublicCryptoKey getPublicKey();

	/** Keys the account was given for elements it does not own. */
	public KeyRing getKeyRing() {
		return keyRing;
	}

	/** The profile data of the account (see PersonalInfo). */
	public PersonalInfo getPersonalInfo() {
		return personalInfo;
	}

	public void setPersonalInfo(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	/** The account's settings for the elements it makes: the account's element holds them. */
	public Account getSettings() {
		return this;
	}

	/** The key the account's content is read with, as its key ring holds it for its element. */
	public ContentKey getContentKey() {
		return new ContentKey(getKeyId(), keyRing.getKey(getKeyId()));
	}

	/** The index that signs in the account's name, with the account's private key. */
	public Session2 getSigningIndex() {
		return new KeySession(getKeyId(), getPrivateKey());
	}
}

package app.sync;

/**
 * A user's account as the elements it acts on see it: the account's key, by which admins and
 * members are listed, and the account's own private key, which opens what was sealed for it.
 */
public interface Account {

	ElementKey getKeyId();

	PrivateCryptoKey getPrivateKey();

	/** The index that signs in the account's name, with the account's private key. */
	default Session2 getSigningIndex() {
		return new KeySession(getKeyId(), getPrivateKey());
	}
}

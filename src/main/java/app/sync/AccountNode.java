package app.sync;

/**
 * A folder of an account (element type 2). Size, dates and access of a folder are left to the
 * kind of folder.
 */
public abstract class AccountNode extends NodeContent {

	public AccountNode(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** Key of the account the folder belongs to. */
	public ChildKey getAccountId() {
		return getKey().getRoot();
	}

	/** The container whose kind decides what the user may do with the account. */
	public Container getAccountType() {
		return getOwner();
	}

	/** The top folder of an account, which the account is known by. */
	public boolean isPrimary() {
		return isRoot();
	}

	/** The registry the folder was loaded from; it loads the account's other elements too. */
	public AccountRegistry getRepository() {
		return getRegistry();
	}
}

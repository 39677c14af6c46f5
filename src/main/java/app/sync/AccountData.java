package app.sync;

/**
 * The logged-in account as operations on its memberships act for it: the key of its element.
 */
public class AccountData {
	private final ChildKey accountId;

	public AccountData(ChildKey accountId) {
		this.accountId = accountId;
	}

	public ChildKey getAccountId() {
		return accountId;
	}
}

package app.sync;

/**
 * An account found by a search: a group or a user, loaded when it is asked for.
 */
class CandidateAccount {

	private final Container account;

	CandidateAccount(Container account) {
		this.account = account;
	}

	/** The group, once its data is loaded. */
	AdminAccount getAccount() throws ItemException {
		account.ensureLoaded();
		return (AdminAccount) account;
	}

	/** The user's profile, once its data is loaded. */
	Fragment<?, ?, ?> getFragment() throws ItemException {
		account.ensureLoaded();
		return (Fragment<?, ?, ?>) account;
	}
}

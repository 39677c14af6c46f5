package app.sync;

/**
 * The logged-in account as the browser's actions and the sync folders' tree use it: the user's
 * own contact, and the store of the account, which names its root and lists the accounts (groups)
 * the user can sync with.
 */
public class SyncRepository {

	private final FragmentStore store;

	public SyncRepository(FragmentStore store) {
		this.store = store;
	}

	/** The handler of the user's own account element; it is not waited for. */
	public Fragment getContact() {
		return store.getRepository().getHomeContainer();
	}

	/** The store the account's requests go out for. */
	public FragmentStore getConnection() {
		return store;
	}

	/** Where the account's groups are listed. */
	public FragmentStore getSource() {
		return store;
	}
}

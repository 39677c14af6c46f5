package app.sync;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The data of one logged-in account: its root fragment, groups, friends, companies and the
 * sync and backup tasks kept under its root.
 */
public interface FragmentStore {

	/** How long loadChildren waits for the account's element, in milliseconds. */
	int LOAD_TIMEOUT = 60000;

	/** Key of the account. */
	ChildKey getKey();

	/** Key of the root that holds the account's tasks. */
	ChildKey getRootKey();

	/** Keys of the tasks under the root. */
	List<ChildKey> getChildKeys() throws ItemException;

	boolean contains(ChildKey key);

	void awaitLoadedInterruptibly(int timeout) throws InterruptedException, ItemException;

	Fragment getRootFragment() throws ItemException;

	/** The accounts (groups) the user is a member of. */
	List<Container> getAccounts() throws ItemException;

	/**
	 * The accounts (groups) the user is a member of, once the account's element is loaded; waits
	 * for it as long as a load may take.
	 */
	default Collection<Container> loadChildren() throws InterruptedException, ItemException {
		awaitLoadedInterruptibly(LOAD_TIMEOUT);
		return getAccounts();
	}

	/**
	 * Notes that all the store's files were converted to blobs.
	 *
	 * @throws CancelException if the note could not be kept
	 * @throws ConversionAbort if the store could not be reached to keep it
	 */
	void markBlobsConverted() throws ItemException, CancelException, ConversionAbort;

	/** Finds media files by key. */
	AccountRegistry getMediaIndex();

	/** Finds the handlers of this account's elements. */
	AccountRegistry getContext();

	Set<ChildKey> getCompanyIds() throws ItemException;

	/** The account as operations on its memberships act for it, once its element is loaded. */
	AccountData getAccountData() throws ItemException;

	List<FileEntry> getGroupMemberships() throws ItemException;

	/** The account's groups as far as they are known; listing them does not wait for a load. */
	List<Container> getGroups();

	/** The account's friends as far as they are known; listing them does not wait for a load. */
	List<Container> getFriends();

	Subscription[] getSubscriptions() throws ItemException;

	/** The registry holding the account's elements, among them its tasks. */
	AccountRegistry getRepository();

	ClientConfig getClientConfig();
}

package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The data of the account a login opened: its key, the registry of its elements, and what the
 * account's own element lists below it, sorted by the kind of each child's key: its friends, its
 * groups, its companies, and its sync and backup tasks (every other child). The lists are read
 * from the element as the registry has loaded it.
 */
public class AccountStore implements FragmentStore {

	private static final byte[] FRIEND_TYPES = { 26 };
	private static final byte[] GROUP_TYPES = { 12, 13, 36 };
	private static final byte[] COMPANY_TYPES = { 15 };

	private final ElementKey key;
	private final ClientConfig clientConfig;
	private final AccountRegistry registry;

	/**
	 * @param key the key of the account's element, as the login answered it
	 * @param clientConfig where the account's own requests connect to
	 * @param executor runs the registry's background work
	 */
	public AccountStore(ElementKey key, UserProfile profile, ClientConfig clientConfig, ExecutorService executor) {
		this.key = key;
		this.clientConfig = clientConfig;
		this.registry = new AccountRegistry(this, executor, profile);
	}

	@Override
	public ChildKey getKey() {
		return key;
	}

	@Override
	public ChildKey getRootKey() {
		return key.getRoot();
	}

	/** The tasks: the children of the account's element that are no friend, group or company. */
	@Override
	public List<ChildKey> getChildKeys() throws ItemException {
		getRootFragment();
		List<ChildKey> tasks = new ArrayList<ChildKey>();
		for (ChildKey child : listChildren(null)) {
			if (!child.matches(FRIEND_TYPES) && !child.matches(GROUP_TYPES) && !child.matches(COMPANY_TYPES)) {
				tasks.add(child);
			}
		}
		return tasks;
	}

	/** Whether the account's element, as far as it is loaded, lists the key below it. */
	@Override
	public boolean contains(ChildKey child) {
		return listChildren(null).contains(child instanceof ElementKey ? ((ElementKey) child).getChildId() : child);
	}

	@Override
	public void awaitLoadedInterruptibly(int timeout) throws InterruptedException, ItemException {
		registry.getHomeContainer().awaitLoadedInterruptibly(timeout);
	}

	@Override
	public Fragment getRootFragment() throws ItemException {
		Fragment home = registry.getHomeContainer();
		home.ensureLoaded();
		return home;
	}

	@Override
	public List<Container> getAccounts() throws ItemException {
		getRootFragment();
		return getGroups();
	}

	@Override
	public void markBlobsConverted() throws ItemException {
		registry.getSettings().markBlobsConverted();
	}

	@Override
	public AccountRegistry getMediaIndex() {
		return registry;
	}

	@Override
	public AccountRegistry getContext() {
		return registry;
	}

	@Override
	public Set<ChildKey> getCompanyIds() throws ItemException {
		getRootFragment();
		return new HashSet<ChildKey>(listChildren(COMPANY_TYPES));
	}

	@Override
	public List<FileEntry> getGroupMemberships() throws ItemException {
		Fragment home = getRootFragment();
		List<FileEntry> memberships = new ArrayList<FileEntry>();
		for (ChildKey group : listChildren(GROUP_TYPES)) {
			memberships.add(new FileEntry<AdminAccount>(home, new ElementKey(group)));
		}
		return memberships;
	}

	@Override
	public List<Container> getGroups() {
		return containers(GROUP_TYPES);
	}

	@Override
	public List<Container> getFriends() {
		return containers(FRIEND_TYPES);
	}

	/**
	 * @throws ItemException always: the server's subscriptions of an account are read through a
	 *         ResultRequester, and the session has none
	 */
	@Override
	public Subscription[] getSubscriptions() throws ItemException {
		throw new ItemException("The subscriptions of " + key + " cannot be requested in this session");
	}

	@Override
	public AccountRegistry getRepository() {
		return registry;
	}

	@Override
	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	/** The handlers of the root elements of the listed kind, as far as the account's element is loaded. */
	private List<Container> containers(byte[] types) {
		List<Container> containers = new ArrayList<Container>();
		for (ChildKey child : listChildren(types)) {
			containers.add((Container) registry.lookup(new ElementKey(child)));
		}
		return containers;
	}

	/**
	 * The keys of the children of the account's element of the given types (all for null); none
	 * while the element is not loaded.
	 */
	private Collection<ChildKey> listChildren(byte[] types) {
		ElementNode node = registry.getHomeContainer().getNode();
		if (node == null || !node.hasDirNode()) {
			return Collections.emptyList();
		}
		ChildrenSource source = node.getChildrenSource();
		ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(getRootKey(), node.getChildKey()));
		return dir.getChildKeys(false, types, source);
	}
}

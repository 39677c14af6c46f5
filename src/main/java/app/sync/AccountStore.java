package app.sync;

import java.io.IOException;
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
 * groups, its companies, and its sync and backup tasks (type 25; files and folders are other children). The lists are read
 * from the element as the registry has loaded it.
 */
public class AccountStore implements FragmentStore {

	private static final byte[] FRIEND_TYPES = { 26 };
	private static final byte[] GROUP_TYPES = { 12, 13, 36 };
	private static final byte[] COMPANY_TYPES = { 15 };
	private static final byte[] TASK_TYPES = { 25 };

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

	/** The tasks: the children of the account's element of the task type, its listing read anew. */
	@Override
	public List<ChildKey> getChildKeys() throws ItemException {
		// read past the cache, as the service lists the tasks it makes (CreateSyncRequest)
		ElementNode node = getRootFragment().getNode();
		if (node != null && node.hasDirNode()) {
			try {
				node.getChildrenSource().loadWithMode(null, new ElementKey(getRootKey(), node.getChildKey()), true);
			} catch (ProtocolException3 e) {
				throw new ItemException(e, "The listing of the account " + key + " cannot be loaded");
			}
		}
		return new ArrayList<ChildKey>(loadChildren(TASK_TYPES));
	}

	/** Whether the account's element, as far as it is loaded, lists the key below it. */
	@Override
	public boolean contains(ChildKey child) {
		return listChildren(registry.getHomeContainer(), null).contains(child instanceof ElementKey ? ((ElementKey) child).getChildId() : child);
	}

	@Override
	public void awaitLoadedInterruptibly(int timeout) throws InterruptedException, ItemException {
		home().awaitLoadedInterruptibly(timeout);
	}

	/**
	 * @throws ItemException if the account's element cannot be loaded, nor its handler made
	 */
	@Override
	public Fragment getRootFragment() throws ItemException {
		Fragment home = home();
		home.ensureLoaded();
		return home;
	}

	/** The handler of the account's element; an element type no handler exists for fails here. */
	private Fragment home() throws ItemException {
		try {
			return registry.getHomeContainer();
		} catch (ProtocolException3 e) {
			throw new ItemException(e, "The account " + key + " cannot be loaded");
		}
	}

	@Override
	public List<Container> getAccounts() throws ItemException {
		return containers(loadChildren(GROUP_TYPES));
	}

	@Override
	public void markBlobsConverted() throws CancelException {
		try {
			registry.getSettings().markBlobsConverted();
		} catch (IOException e) {
			throw new CancelException(e);
		}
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
		return new HashSet<ChildKey>(loadChildren(COMPANY_TYPES));
	}

	@Override
	public AccountData getAccountData() throws ItemException {
		return new AccountData(getRootFragment().getId());
	}

	@Override
	public List<FileEntry> getGroupMemberships() throws ItemException {
		List<FileEntry> memberships = new ArrayList<FileEntry>();
		for (ChildKey group : loadChildren(GROUP_TYPES)) {
			memberships.add(new FileEntry<AdminAccount>(registry.getHomeContainer(), new ElementKey(group)));
		}
		return memberships;
	}

	@Override
	public List<Container> getGroups() {
		return containers(listChildren(registry.getHomeContainer(), GROUP_TYPES));
	}

	@Override
	public List<Container> getFriends() {
		return containers(listChildren(registry.getHomeContainer(), FRIEND_TYPES));
	}

	/**
	 * The server's subscriptions of the account as they were handed to its registry (a
	 * SubscriptionsMessage to its SubscriptionsTarget); null while none were.
	 */
	@Override
	public Subscription[] getSubscriptions() throws ItemException {
		return registry.getSubscriptions();
	}

	@Override
	public AccountRegistry getRepository() {
		return registry;
	}

	@Override
	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	/** The handlers of the root elements with the keys. */
	private List<Container> containers(Collection<ChildKey> keys) {
		List<Container> containers = new ArrayList<Container>();
		for (ChildKey child : keys) {
			containers.add((Container) registry.lookup(new ElementKey(child)));
		}
		return containers;
	}

	/**
	 * The keys of the children of the account's element of the given types (all for null), once
	 * the element is loaded.
	 *
	 * @throws ItemException if the element or its listing cannot be loaded
	 */
	private Collection<ChildKey> loadChildren(byte[] types) throws ItemException {
		Fragment home = getRootFragment();
		try {
			return listChildren(home, types);
		} catch (ProtocolException3 e) {
			throw new ItemException(e, "The listing of the account " + key + " cannot be loaded");
		}
	}

	/**
	 * The keys of the children of the account's element of the given types (all for null); none
	 * while the element is not loaded.
	 */
	private Collection<ChildKey> listChildren(Fragment home, byte[] types) {
		ElementNode node = home.getNode();
		if (node == null || !node.hasDirNode()) {
			return Collections.emptyList();
		}
		ChildrenSource source = node.getChildrenSource();
		ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(getRootKey(), node.getChildKey()));
		return dir.getChildKeys(false, types, source);
	}
}

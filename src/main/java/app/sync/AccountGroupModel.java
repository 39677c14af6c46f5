package app.sync;

import java.util.HashSet;
import java.util.Set;

/**
 * The model of the Add Public Group dialog on the logged-in account (the browser's Groups row
 * offers it): accept creates the group, a group element named as entered, and lists it below the
 * account's element, where the account's groups are read (FragmentStore.getAccounts). A name one
 * of the account's groups has already is refused with the next free name.
 */
public class AccountGroupModel extends GroupModel {

	private final AccountRegistry session;

	public AccountGroupModel(AccountRegistry session) {
		super(Messages3.getString("AddPublicGroupDialog.title"), Messages3.getString("AddPublicGroupDialog.info")); //$NON-NLS-1$ //$NON-NLS-2$
		this.session = session;
	}

	/** The account creating the group owns it and may set its roles. */
	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * @throws FeedbackException always: the group element keeps no roles nor access link (nothing
	 *         implements GroupData), so there is nothing to write them to
	 */
	@Override
	public void saveChanges() throws FeedbackException {
		throw new FeedbackException(Messages3.getString("Error.Acceptor.0"), false); //$NON-NLS-1$
	}

	/**
	 * Stores the new group element on the server, then the account's listing with it.
	 *
	 * @throws StringMessage the account has a group of that name; the text is the next free name
	 * @throws CopyException the name is no valid element name
	 */
	@Override
	public void accept(boolean first, boolean second, boolean overwrite) throws StringMessage, FeedbackException,
			CopyException {
		String name = getEnteredName().trim();
		try {
			FragmentStore store = session.getFragmentStore();
			Set<String> taken = new HashSet<String>();
			for (Container group : store.getAccounts()) {
				taken.add(group.getNameString());
			}
			if (taken.contains(name)) {
				IncrementingName free = new IncrementingName(name);
				while (taken.contains(free.getName())) {
					free = free.next();
				}
				throw new StringMessage(free.getName());
			}
			ElementKey group = new ElementKey(AppRegistry.getInstance().newKey((byte) 36));
			session.store(new FolderElement(group, store.getKey(), new ElementType(name), System.currentTimeMillis()));
			ElementNode account = session.getHomeContainer().getNode();
			ChildrenSource source = account.getChildrenSource();
			ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(store.getRootKey(), account.getChildKey()));
			dir.insertChild(group.getChildId(), ChildKey.SIZE);
			session.store((Result) dir);
		} catch (ItemException e) {
			throw new FeedbackException(e);
		}
	}
}

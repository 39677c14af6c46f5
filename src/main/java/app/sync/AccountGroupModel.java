package app.sync;

import java.util.HashSet;
import java.util.Set;

/**
 * The model of the Add Public Group dialog on the logged-in account (the browser's Groups row
 * offers it): accept creates the group, a group element named as entered, and lists it below the
 * account's element, where the account's groups are read (FragmentStore.getAccounts). A name one
 * of the account's groups has already is refused with the next free name.
 * Made on one of the account's groups, it is the group model of the Manage Group dialog (a group's
 * row offers it): it starts with the group's roles and access link, and saveChanges writes them
 * to the group's element.
 */
public class AccountGroupModel extends GroupModel {

	private final AccountRegistry session;

	/** The group the model manages; null for a group still to create. */
	private AdminAccount group;

	public AccountGroupModel(AccountRegistry session) {
		super(Messages3.getString("AddPublicGroupDialog.title"), Messages3.getString("AddPublicGroupDialog.info")); //$NON-NLS-1$ //$NON-NLS-2$
		this.session = session;
	}

	/**
	 * The model of one of the account's groups: its roles and access link.
	 *
	 * @throws ItemException the group's element can't be loaded
	 */
	public AccountGroupModel(AccountRegistry session, AdminAccount group) throws ItemException {
		this(session);
		this.group = group;
		group.ensureLoaded();
		group.getGroupData().readSettings(this);
	}

	/** The account creating a group owns it; a group's roles are set by its admins. */
	@Override
	public boolean isEditable() {
		try {
			return group == null || group.isAdmin();
		} catch (ItemException e) {
			return false;
		}
	}

	/**
	 * Writes the roles and access link to the group; one the user may not change is left as it is.
	 *
	 * @throws FeedbackException the group could not be stored
	 */
	@Override
	public void saveChanges() throws FeedbackException {
		if (group != null && isEditable()) {
			try {
				group.getGroupData().writeSettings(this);
			} catch (ItemException e) {
				throw new FeedbackException(e);
			}
		}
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
			// the account creating the group is its admin; addAdmin stores the element
			FolderElement created = new FolderElement(group, store.getKey(), new ElementType(name), System.currentTimeMillis());
			// overwrite: the dialog's new member confirmation left unchecked, anyone may join at once; a public group is listed
			created.setAccess(overwrite, getVisibility() == Visibility.PUBLIC);
			created.addAdmin(store.getKey());
			ElementNode account = session.getHomeContainer().getNode();
			ChildrenSource source = account.getChildrenSource();
			DirNode dir = (DirNode) source.getNode(new ElementKey(store.getRootKey(), account.getChildKey()));
			dir.appendChild(group.getChildId(), source);
			session.store((Result) dir);
		} catch (ItemException | CancelException e) {
			throw new FeedbackException(e);
		}
	}
}

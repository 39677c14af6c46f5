/*
 * Models a company as a private, unmounted directory node whose children are its business groups,
 * all read from the CompanyElement held by the base container. Member and admin keys come from
 * that element, and group memberships are built only for keys that the context's fragment store
 * holds. Groups and members are resolved and awaited on demand. Admin changes and group creation
 * run as folder operations: addBusinessGroup creates a group, then makes the current user its
 * admin before adding the other company admins. A DELETED event starts an operation to leave the
 * company.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Company extends Container {
	public Company(AccountRegistry accountRegistry, ElementKey nodeKey) {
		super(accountRegistry, nodeKey);
	}

	public CompanyElement getCompanyData() {
		return (CompanyElement) super.getElement();
	}

	public CompanyName getRootFolder() {
		return getCompanyData().getNameObject();
	}

	@Override
	public Company asCompany() {
		return this;
	}

	@Override
	public boolean isMounted() {
		return false;
	}

	@Override
	public Visibility getVisibility() {
		return Visibility.PRIVATE;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	public ChildKey[] getChildIds() {
		return getCompanyData().getMemberKeys();
	}

	@Override
	public boolean hasChildren() {
		if (getChildIds().length > 0) {
			return true;
		}

		return false;
	}

	public List<AdminAccount> getGroups() throws ItemException {
		List<AdminAccount> list = new ArrayList<AdminAccount>();
		// Waits for this company's element to load before its membership keys are read; each
		// resolved group is awaited the same way, so callers get loaded accounts.
		awaitLoaded(3000);

		for (FileEntry membership : getGroupMemberships()) {
			AdminAccount group = (AdminAccount) membership.resolve();
			group.awaitLoaded(3000);
			list.add(group);
		}

		return list;
	}

	/**
	 * Collects the distinct members of all groups in group order, using the list's equals-based
	 * contains check. A member in several groups appears once, at its first position: groups [A,B]
	 * and [B,C] give [A,B,C].
	 */
	public List<Fragment> getAllMembers() throws ItemException {
		List<Fragment> members = new ArrayList<Fragment>();

		Iterator iterator = getGroups().iterator();
		while (iterator.hasNext()) {
			AdminAccount group = (AdminAccount) iterator.next();

			for (FileEntry member : group.getMembers()) {
				Fragment realmember = (Fragment) member.resolve();
				realmember.awaitLoaded(3000);
				if (!members.contains(realmember)) {
					members.add(realmember);
				}
			}
		}

		return members;
	}

	/** A company's children are its groups. */
	@Override
	public List<FileEntry> listChildren(boolean online, byte... fileTypes) throws ItemException {
		ensureLoaded();
		return getGroupMemberships();
	}

	public List<FileEntry> getGroupMemberships() {
		// Keys absent from the fragment store are skipped, so the result can be shorter than the
		// member key array that hasChildren counts.
		ChildKey[] groupIds = getCompanyData().getMemberKeys();
		List<FileEntry> groups = new ArrayList<FileEntry>(groupIds.length);

		ChildKey[] keys = groupIds;
		int length = keys.length;

		for (int i = 0; i < length; ++i) {
			ChildKey key = keys[i];
			if (getContext().getFragmentStore().contains(key)) {
				groups.add(new CompanyMembership(this, new ElementKey(key)));
			}
		}

		return groups;
	}

	@Override
	public boolean isFile() {
		return false;
	}

	@Override
	public void moveTo(ResponseHandler handler, Statistics statistics, ChildKey myParentId, String myName) {
	}

	@Override
	public boolean canAccept(ChildKey childId) {
		return false;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public byte getKindCode() {
		return 8;
	}

	@Override
	protected StorageKey createStorageKey() {
		// The storage key is the encrypted key carried by the company element.
		return getCompanyData().getEncryptedKey();
	}

	public boolean isAdminUser(ChildKey userId) {
		Collection adminIds = getCompanyData().getAdminKeys();
		return adminIds.contains(userId);
	}

	public boolean isAdmin() {
		return getCompanyData().isAdmin();
	}

	/**
	 * True only when the admin set has exactly one entry and that entry is this user: admins {u}
	 * gives true, while {u, v} gives false even for u.
	 */
	public boolean isSoleAdmin(ChildKey user) {
		Collection adminKeys = getCompanyData().getAdminKeys();
		return adminKeys.size() == 1 && adminKeys.contains(user) ? true : false;
	}

	public List<FileEntry> getAdmins() {
		List<FileEntry> admins = new ArrayList<FileEntry>();

		ChildKey adminId;
		// The update clause runs after each body, so every admin key read in the body is wrapped
		// in a CompanyMembership and added, in the admin collection's iteration order.
		for (Iterator iterator = getCompanyData().getAdminKeys().iterator(); iterator.hasNext(); admins.add(new CompanyMembership(this, adminId))) {
			adminId = (ChildKey) iterator.next();
		}

		return admins;
	}

	/**
	 * Resolves each present group and stops at the first one where the user is not admin; with no
	 * groups the result is true.
	 */
	public boolean isGroupAdminInAll(ChildKey userId) throws ItemException {
		Iterator group = getGroupMemberships().iterator();

		while (group.hasNext()) {
			FileEntry membership = (FileEntry) group.next();
			AdminAccount adminGroup = (AdminAccount) membership.resolve();
			if (!adminGroup.isAdminUser(userId)) {
				return false;
			}
		}

		return true;
	}

	public ChildKey addBusinessGroup(ItemName name) throws FeedbackException {
		CompanyElement companyElement = getCompanyData();

		try {
			// The element is unlocked with the session credentials before the create operation is
			// built; an UnlockException is rethrown unchecked.
			companyElement.unlockWith(getSession().getCredentials());
		} catch (UnlockException argh) {
			throw new RuntimeException(argh);
		}

		// The fresh key goes to the create operation and is reused for the local member entry and
		// for both admin steps.
		ChildKey groupId = AppRegistry.getInstance().newKey((byte) 36);

		try {
			FolderOperation e = new CreateGroupOperation(companyElement, new PropertyMap(), new PropertyMap(), new AccessList(), name, groupId);
			e.setListener(new DefaultOperationListener());
			e.start();
			// Blocks until the create operation ends; a CancelException raised in this try body is
			// mapped to feedback below.
			e.waitForCompletion();
			assert !e.hasFailed();
			// the loaded element lists the group the server made, as the company now holds it
			companyElement.addMember(new ElementKey(groupId));

			// The current user becomes group admin before the other company admins are added,
			// because addCompanyAdminsTo asserts that the current user already administers the new
			// group.
			addGroupAdmin(groupId);
			addCompanyAdminsTo(groupId);
			return groupId;
		} catch (CancelException cancel) {
			try {
				// Rethrowing the cause lets each catch map one cause type to its own
				// FeedbackException; any other cause falls to the final Throwable catch with the
				// general message.
				throw cancel.getCause();
			} catch (StringMessage nameTaken) {
				throw new FeedbackException(Messages3.getString("MCompany.addBusinessGroup.error.nameTaken", nameTaken.getText()), false);
			} catch (CopyException invalid) {
				throw new FeedbackException(Messages3.getString("MCompany.addBusinessGroup.error.nameInvalid"), false);
			} catch (IllegalNameException illegal) {
				throw new FeedbackException(Messages3.getString("MCompany.addBusinessGroup.error.nameIllegal"), false);
			} catch (OperationRejectedException rejected) {
				throw new FeedbackException(rejected.getLocalizedMessage(), false);
			} catch (BooleanError error) {
				throw new FeedbackException(error.getLocalizedMessage(), false);
			} catch (Throwable t) {
				throw new FeedbackException(Messages3.getString("MCompany.addBusinessGroup.error.general"), t, true);
			}
		}
	}

	/**
	 * Adds every company admin except the current user as admin of the new group. An ItemException
	 * or CancelException ends the loop and is rethrown as an unchecked RuntimeException, and admins
	 * added before it stay.
	 */
	private void addCompanyAdminsTo(ChildKey groupAdminId) {
		AccountRegistry factory = getContext();
		AdminAccount newGroup = (AdminAccount) factory.getNode(groupAdminId);
		// Loads the new group before the assertions and the admin calls read it.
		newGroup.load();

		try {
			assert isAdmin() : "current user has to be company admin in " + this;

			assert newGroup.isAdmin() : "current user has to be group admin in " + groupAdminId;

			Iterator iterator = getAdmins().iterator();

			while (iterator.hasNext()) {
				FileEntry companyAdminId = (FileEntry) iterator.next();
				// Skips the current user, whom addGroupAdmin has already made group admin.
				if (!getSession().getUserId().equals(companyAdminId.getId())) {
					newGroup.addAdmin(companyAdminId.getId());
				}
			}
		} catch (ItemException | CancelException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onEvent(Result errorCode, EventType type, Object details) {
		super.onEvent(errorCode, type, details);
		// After the base handling, a DELETED event starts a LeaveCompanyOperation for this company
		// without waiting on it; an ItemException while getting the account data is ignored, and
		// then nothing is started.
		if (type == EventType.DELETED) {
			try {
				AccountData accountData = getContext().getFragmentStore().getAccountData();
				(new LeaveCompanyOperation(accountData, this.getId())).start();
				return;
			} catch (ItemException e) {
				;
			}
		}

	}

	/**
	 * Runs SetGroupAdminOperation on the company element and blocks until it completes.
	 */
	public void addGroupAdmin(ChildKey groupAdminId) {
		SetGroupAdminOperation setAdmin = new SetGroupAdminOperation(getCompanyData(), groupAdminId);
		setAdmin.setListener(new DefaultOperationListener());
		setAdmin.start();
		setAdmin.waitForCompletion();
	}

	/**
	 * The asserts check the preconditions only when assertions are enabled. The member's id and
	 * account public key go to the operation, which is started and returned unawaited so the
	 * caller can wait on it or listen to it.
	 */
	public FolderOperation promoteToAdmin(Fragment member) throws ItemException {
		assert isAdmin() : "executing user has to be company admin";

		assert !isAdminUser(member.getId()) : "member must not yet be company admin";

		assert isGroupAdminInAll(member.getId()) : "member has to be group admin in all of the groups";

		AddAdminOperation addAdmin = new AddAdminOperation(getCompanyData(), member.getId(), member.getAccount().getPublicKey());
		addAdmin.start();
		return addAdmin;
	}

	public FolderOperation demoteAdmin(Fragment member) {
		assert isAdmin() : "executing user has to be company admin";

		assert !getSession().getUserId().equals(member.getId()) : "company admin cannot demote himself/herself";

		assert isAdminUser(member.getId()) : "member to be demoted has to be company admin";

		// With assertions on, the executing admin cannot demote themselves, and demotion needs at
		// least two admins, so the company keeps an admin afterwards.
		assert getAdmins().size() >= 2 : "company has to have at least 2 admins";

		RemoveAdminOperation removeAdmin = new RemoveAdminOperation(getCompanyData(), member.getId(), getSession().getCredentials());
		removeAdmin.start();
		return removeAdmin;
	}

	@Override
	public boolean isSystemFolder() {
		return false;
	}

	@Override
	public boolean isSynced() {
		return false;
	}

	@Override
	public boolean isExternal() {
		return false;
	}

	@Override
	public String getInsertError(AccessMode policy) {
		return Messages3.getString("MRecycleBin.CannotInsert");
	}

	@Override
	public Nameable getNameSource() {
		return this.getRootFolder();
	}

	@Override
	public ElementNode getElement() {
		return this.getCompanyData();
	}
}

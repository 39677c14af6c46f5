package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group node: a container shared by its members, run by its admins and possibly belonging to a
 * company. Its data comes from the group element, the GroupData.
 */
public class AdminAccount extends Container {

	/** How long load waits for the group element, in milliseconds. */
	private static final int LOAD_TIMEOUT = 60000;

	/** Members being added whose operation has not finished yet. */
	final Set<ChildKey> pendingMembers = Collections.synchronizedSet(new HashSet<ChildKey>());

	public AdminAccount(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	public GroupData getGroupData() {
		return (GroupData) super.getElement();
	}

	/**
	 * Waits for the group element; a failed or slow load is seen later by the calls that need the
	 * data.
	 */
	public void load() {
		waitFor(LOAD_TIMEOUT);
	}

	/** The company of the group; null when it has none or is not loaded. */
	public Company getCompany() {
		GroupData data = getGroupData();
		ChildKey companyId = data == null ? null : data.getCompanyId();
		return companyId == null ? null : (Company) getRegistry().lookup(new ElementKey(companyId));
	}

	public GroupChange attachCompany(Company company) {
		return getGroupData().attachCompany(company.getId());
	}

	/** Entries of the group's members. */
	public List<FileEntry> getMembers() throws ItemException {
		ensureLoaded();
		ChildKey[] keys = getGroupData().getMemberKeys();
		List<FileEntry> members = new ArrayList<FileEntry>(keys.length);
		for (ChildKey key : keys) {
			members.add(new CompanyMembership(this, key));
		}
		return members;
	}

	public boolean isAdminUser(ChildKey userId) throws ItemException {
		ensureLoaded();
		return getGroupData().getAdminKeys().contains(userId);
	}

	public boolean isAdmin() throws ItemException {
		ensureLoaded();
		return getGroupData().isAdmin();
	}

	public void addAdmin(ChildKey userId) throws ItemException, CancelException {
		ensureLoaded();
		getGroupData().addAdmin(userId);
	}

	public boolean isMember() throws ItemException {
		ensureLoaded();
		return getGroupData().isMember();
	}

	public boolean isEnabled() throws ItemException {
		ensureLoaded();
		return getGroupData().isEnabled();
	}

	/** False while the group element is not loaded. */
	public boolean isOpen() {
		GroupData data = getGroupData();
		return data != null && data.isOpen();
	}

	/** False while the group element is not loaded. */
	public boolean isListed() {
		GroupData data = getGroupData();
		return data != null && data.isListed();
	}

	public boolean hasAccess(AccessMode mode) throws ItemException {
		ensureLoaded();
		return getGroupData().getAccess().allows(mode);
	}

	/** The group's access list says what its members may write. */
	@Override
	public boolean isWritable() throws ItemException {
		return isReadable() && hasAccess(AccessMode.WRITE);
	}

	public BlobSite getBlobSite() throws ItemException {
		ensureLoaded();
		return getGroupData().getBlobSite();
	}

	public long getVersion() {
		return getGroupData().getVersion();
	}

	/** Path of the group's root folder. */
	public NodeRef getRootRef() {
		return new NodeRef(getFileName());
	}

	/**
	 * Whether members may be added beyond the policy's limit: only when there is none.
	 */
	private boolean isUnlimited(GroupPolicy policy) {
		return policy.getSettings().isUnlimited();
	}

	static boolean access$14400(AdminAccount group, GroupPolicy policy) {
		return group.isUnlimited(policy);
	}

	@Override
	public boolean isMounted() {
		return true;
	}

	@Override
	public boolean isPublic() {
		return isListed();
	}

	@Override
	public boolean hasChildren() {
		ElementNode node = getNode();
		return node != null && node.hasChildren();
	}

	@Override
	public boolean canAccept(ChildKey childId) {
		GroupData data = getGroupData();
		return data != null && data.getAccess().allows(AccessMode.ADD_FILES);
	}

	@Override
	public String getInsertError(AccessMode policy) {
		GroupData data = getGroupData();
		if (data != null && data.getAccess().allows(policy)) {
			return null;
		}
		return Messages3.getString("Error.MFolder.NoWriteAccess");
	}

	@Override
	public String getDescription() {
		GroupData data = getGroupData();
		return data == null ? null : data.getDescription();
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public byte getKindCode() {
		return getKey().getElementType();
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
	public Nameable getNameSource() {
		return null;
	}
}

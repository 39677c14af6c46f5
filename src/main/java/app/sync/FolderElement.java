package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A folder of an account as the server stores it: the folder kind that the account's own folders,
 * groups and their subfolders are. Its result type code, 45, is chosen (see ElementReply). As the
 * element of a group it holds the group's data too: its company, members, admins and settings,
 * the members' roles and the access link.
 */
public class FolderElement extends Folder implements PersistentContext, GroupData {

	static final short TYPE = 45;

	private static final int TAG_COMPANY = "companyId".hashCode();
	private static final int TAG_MEMBERS = "members".hashCode();
	private static final int TAG_ADMINS = "admins".hashCode();
	private static final int TAG_DISABLED = "disabled".hashCode();
	private static final int TAG_OPEN = "open".hashCode();
	private static final int TAG_LISTED = "listed".hashCode();
	private static final int TAG_DESCRIPTION = "description".hashCode();
	private static final int TAG_SITE = "blobSite".hashCode();
	private static final int TAG_MEMBERS_WRITE = "membersWrite".hashCode();
	private static final int TAG_MEMBERS_INVITE = "membersInvite".hashCode();
	private static final int TAG_LINK = "link".hashCode();
	private static final int TAG_LINK_ENABLED = "linkEnabled".hashCode();

	private ChildKey companyId;
	private List<ChildKey> members = new ArrayList<ChildKey>();
	private List<ChildKey> admins = new ArrayList<ChildKey>();
	private boolean disabled;
	private boolean open;
	private boolean listed;
	private String description;
	private FileMarker site;
	private boolean membersWrite;
	private boolean membersInvite;
	/** The group's access link; null until one was made. */
	private String link;
	private boolean linkEnabled;

	/** For reading. */
	public FolderElement() {
	}

	/** A new folder named name in parent, keyed by id under parent's root. */
	public FolderElement(ChildKey id, Folder parent, ElementType name, long created) {
		super(id, parent, name, created, parent.isShared());
	}

	/** A folder named name in the folder parentId, keyed by key. */
	public FolderElement(ElementKey key, ChildKey parentId, ElementType name, long created) {
		super(key, parentId, name, created, false);
	}

	@Override
	public short getType() {
		return TYPE;
	}

	/** Whether anyone may join the group at once (else its admins confirm each member) and whether group searches find it. */
	void setAccess(boolean open, boolean listed) {
		this.open = open;
		this.listed = listed;
	}

	/** Makes the user a member of the group; one already in it is kept once. */
	private void addMember(ChildKey userId) {
		if (!members.contains(userId)) {
			members.add(userId);
		}
	}

	@Override
	public ChildKey getCompanyId() {
		return companyId;
	}

	@Override
	public ChildKey[] getMemberKeys() {
		return members.toArray(new ChildKey[members.size()]);
	}

	@Override
	public Collection<ChildKey> getAdminKeys() {
		return admins;
	}

	/** The logged-in account's key (the root of its key ring's element, which the context holds); null while none is loaded. */
	private static ChildKey currentUser() {
		AccountContext context = AccountRegistry.getInstance().getContext();
		return context == null || context.getAccount() == null ? null : context.getAccount().getKeyId().getRoot();
	}

	@Override
	public boolean isAdmin() {
		return admins.contains(currentUser());
	}

	/** An admin of the group is one of its members too. */
	@Override
	public boolean isMember() {
		return isAdmin() || members.contains(currentUser());
	}

	@Override
	public boolean isEnabled() {
		return !disabled;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public boolean isListed() {
		return listed;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/** The group's members work on its files; others have no access. */
	@Override
	public Access getAccess() {
		return isMember() ? Access.OWNER : Access.NONE;
	}

	/** Where the group keeps its blobs; null when the server gave it no site. */
	@Override
	public BlobSite getBlobSite() {
		return site == null ? null : new BlobSite(site);
	}

	/** The user becomes an admin of the group (and a member); the server stores the group anew. */
	@Override
	public void addAdmin(ChildKey userId) throws ItemException, CancelException {
		if (!admins.contains(userId)) {
			admins.add(userId);
			addMember(userId);
			AccountRegistry.getInstance().store(this);
		}
	}

	/**
	 * The group's link to the company, made (and stored) on commit.
	 *
	 * @throws AlreadyAttachedException on commit, if the group belongs to the company already
	 */
	@Override
	public GroupChange attachCompany(final ChildKey companyId) {
		return new GroupChange() {
			@Override
			public void commit() {
				if (companyId.equals(FolderElement.this.companyId)) {
					throw new AlreadyAttachedException("group " + getId() + " belongs to company " + companyId + " already");
				}
				FolderElement.this.companyId = companyId;
				try {
					AccountRegistry.getInstance().store(FolderElement.this);
				} catch (ItemException e) {
					throw new ProtocolException3(e);
				}
			}
		};
	}

	/** The group's roles and access link go into the model. */
	@Override
	public void readSettings(GroupModel settings) {
		settings.setMembersWrite(membersWrite);
		settings.setMembersInvite(membersInvite);
		settings.setLink(link);
		settings.setLinkEnabled(linkEnabled);
	}

	/** The model's roles and access link become the group's; the server stores the group anew. */
	@Override
	public void writeSettings(GroupModel settings) throws ItemException {
		membersWrite = settings.isMembersWrite();
		membersInvite = settings.isMembersInvite();
		link = settings.getLink();
		linkEnabled = settings.isLinkEnabled();
		AccountRegistry.getInstance().store(this);
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int level = super.readFields(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = IntCodec.readLength(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			if (tag == TAG_COMPANY) {
				companyId = ChildKey.read(buffer);
			} else if (tag == TAG_MEMBERS) {
				members = readKeys(buffer);
			} else if (tag == TAG_ADMINS) {
				admins = readKeys(buffer);
			} else if (tag == TAG_DISABLED) {
				disabled = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_OPEN) {
				open = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_LISTED) {
				listed = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_DESCRIPTION) {
				description = IntCodec.readString(buffer);
			} else if (tag == TAG_SITE) {
				site = FileMarker.read(buffer);
			} else if (tag == TAG_MEMBERS_WRITE) {
				membersWrite = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_MEMBERS_INVITE) {
				membersInvite = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_LINK_ENABLED) {
				linkEnabled = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_LINK) {
				link = IntCodec.readString(buffer);
			} else {
				readUnknownField(buffer, length, tag, level);
			}
			endReadField(buffer, start, length, tag);
		}
		return level + 1;
	}

	private static List<ChildKey> readKeys(ByteBuffer buffer) {
		int n = IntCodec.readCount(buffer);
		List<ChildKey> keys = new ArrayList<ChildKey>(n);
		for (int i = 0; i < n; i++) {
			keys.add(ChildKey.read(buffer));
		}
		return keys;
	}

	/** The group's fields go to the plain buffer; a plain folder writes none of them. */
	@Override
	public int writeFields(ByteBuffer buffer, ByteBuffer secure) {
		int level = super.writeFields(buffer, secure);
		byte count = 0;
		int plainStart = beginFieldList(buffer);
		int secureStart = beginIndex(secure);
		int start;
		if (companyId != null) {
			count++;
			start = beginField(buffer, TAG_COMPANY);
			companyId.toBytes(buffer);
			endField(buffer, start);
		}
		for (int tag : new int[] { TAG_MEMBERS, TAG_ADMINS }) {
			List<ChildKey> keys = tag == TAG_MEMBERS ? members : admins;
			if (!keys.isEmpty()) {
				count++;
				start = beginField(buffer, tag);
				IntCodec.writeCount(keys.size(), buffer);
				for (ChildKey key : keys) {
					key.toBytes(buffer);
				}
				endField(buffer, start);
			}
		}
		for (int tag : new int[] { TAG_DISABLED, TAG_OPEN, TAG_LISTED, TAG_MEMBERS_WRITE, TAG_MEMBERS_INVITE, TAG_LINK_ENABLED }) {
			boolean value = tag == TAG_DISABLED ? disabled : tag == TAG_OPEN ? open : tag == TAG_LISTED ? listed
					: tag == TAG_MEMBERS_WRITE ? membersWrite : tag == TAG_MEMBERS_INVITE ? membersInvite : linkEnabled;
			if (value) {
				count++;
				start = beginField(buffer, tag);
				IntCodec.writeBoolean(true, buffer);
				endField(buffer, start);
			}
		}
		if (description != null) {
			count++;
			start = beginField(buffer, TAG_DESCRIPTION);
			IntCodec.writeString(description, buffer);
			endField(buffer, start);
		}
		if (link != null) {
			count++;
			start = beginField(buffer, TAG_LINK);
			IntCodec.writeString(link, buffer);
			endField(buffer, start);
		}
		if (site != null) {
			count++;
			start = beginField(buffer, TAG_SITE);
			site.toBytes(buffer);
			endField(buffer, start);
		}
		endFieldList(buffer, count, plainStart, level);
		endIndex(secure, (byte) 0, secureStart, level);
		return level + 1;
	}
}

package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored file element (type 18): its place and name, the access the user has to it, its
 * attributes and its revisions, oldest first. The newest revision is the current one. Its own
 * fields follow the Result fields on the wire; the name goes to the secure buffer.
 */
public class FileElement extends Result implements Element2 {
	public static final short TYPE = 18;

	private static final int TAG_PARENT = "parentId".hashCode();
	private static final int TAG_NAME = "fileName".hashCode();
	private static final int TAG_CREATED = "created".hashCode();
	private static final int TAG_FLAGS = "flags".hashCode();
	private static final int TAG_DELETED = "deleted".hashCode();
	private static final int TAG_SYNCED = "synced".hashCode();
	private static final int TAG_ACCESS = "access".hashCode();
	private static final int TAG_ATTRIBUTES = "attributes".hashCode();
	private static final int TAG_REVISIONS = "revisions".hashCode();

	private ChildKey parentId;
	private ElementType name;
	private long created;
	private byte flags;
	private boolean deleted;
	private boolean synced;
	private Access access = Access.NONE;
	private AttributeSet attributes = new AttributeSet();
	private List<ElementRevision> revisions = new ArrayList<ElementRevision>();

	/** For reading from storage. */
	public FileElement() {
	}

	/** A new file element named name in the folder parentId, created at created. */
	public FileElement(ElementKey key, ChildKey parentId, ElementType name, long created) {
		super(key, key);
		this.parentId = parentId;
		this.name = name;
		this.created = created;
	}

	/** Gives the current revision the modification date; a file without one gets a revision of it. */
	public void setModificationDate(long date) {
		ElementRevision current = getCurrentRevision();
		revisions = new ArrayList<ElementRevision>(revisions);
		ElementRevision dated = new ElementRevision(revisions.isEmpty() ? created : current.getCreationDate(), date,
				current.getNode(), revisions.isEmpty() || current.isWritable());
		if (revisions.isEmpty()) {
			revisions.add(dated);
		} else {
			revisions.set(revisions.size() - 1, dated);
		}
	}

	/** revision becomes the newest. */
	public void addRevision(ElementRevision revision) {
		revisions = new ArrayList<ElementRevision>(revisions);
		revisions.add(revision);
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/** Marks the file as moved to (or back from) the recycle bin. */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public ChildKey getParentId() {
		return parentId;
	}

	/** Id of the folder the file lies in. */
	public ChildKey getFolderKey() {
		return parentId;
	}

	/** Key of the folder the file lies in, under the file's root. */
	public ElementKey getParentKey() {
		return new ElementKey(getKey().getRoot(), parentId);
	}

	/** A key for an element of the given type that belongs to this file (same number). */
	public ChildKey createId(byte type) {
		return new ChildKey(type, getId().getServerId(), getId().getId());
	}

	/** The file's current content. */
	public NodeValue getForeValue() {
		return new NodeValue(getCurrentRevision());
	}

	/** The content the file had before its current revision; null while it has only one. */
	public NodeValue getBackValue() {
		return revisions.size() < 2 ? null : new NodeValue(revisions.get(revisions.size() - 2));
	}

	@Override
	public ElementType getElementName() {
		return name;
	}

	@Override
	public ElementType getName() {
		return name;
	}

	@Override
	public byte getFlags() {
		return flags;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setParent(Folder parent) {
		this.parentId = parent.getId();
	}

	@Override
	public void rename(ElementType newName) {
		this.name = newName;
	}

	/** True once the file's content is stored on the server. */
	public boolean isSynced() {
		return synced;
	}

	/** What the user may do with the file. */
	public Access getRights() {
		return access;
	}

	@Override
	public Access getPermissions() {
		return access;
	}

	public AttributeSet getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeSet attributes) {
		this.attributes = attributes;
	}

	/** The key the file's content is read with. */
	public FileEntry3 getAccessContext() {
		return getFileEntry();
	}

	public ElementRevision[] getRevisions() {
		return revisions.toArray(new ElementRevision[revisions.size()]);
	}

	/** The blobs of the revisions, oldest first; with pastOnly, without the current one. */
	public List<Node2> getVersions(boolean pastOnly) {
		int count = pastOnly ? Math.max(0, revisions.size() - 1) : revisions.size();
		List<Node2> result = new ArrayList<Node2>(count);
		for (int i = 0; i < count; i++) {
			result.add(revisions.get(i).getNode());
		}
		return result;
	}

	/** The newest revision; RevisionKind.NONE while there is none. */
	public ElementRevision getCurrentRevision() {
		return revisions.isEmpty() ? RevisionKind.NONE : revisions.get(revisions.size() - 1);
	}

	/** The newest revision whose content is stored as a blob of its own; null if there is none. */
	public ElementRevision getContentRevision() {
		for (int i = revisions.size() - 1; i >= 0; i--) {
			if (!revisions.get(i).getNode().isEmbedded()) return revisions.get(i);
		}
		return null;
	}

	/**
	 * The revision that was current at timestamp: the newest one stored by then, or the oldest
	 * one for a time before it. Long.MAX_VALUE means now.
	 */
	public ElementRevision getRevisionAt(long timestamp) {
		if (timestamp == Long.MAX_VALUE || revisions.isEmpty()) return getCurrentRevision();
		ElementRevision result = revisions.get(0);
		for (ElementRevision revision : revisions) {
			if (revision.getCreationDate() <= timestamp) result = revision;
		}
		return result;
	}

	/** True when the revision current at timestamp is the current one. */
	public boolean hasContentAt(long timestamp) {
		return getRevisionAt(timestamp) == getCurrentRevision();
	}

	/** Removes the revision; false if the file has no such revision. */
	public boolean removeRevision(ElementRevision revision) {
		return revisions.remove(revision);
	}

	/**
	 * Stores the revisions kept in oldBlob in converted instead, keeping their dates; false if no
	 * revision is kept in oldBlob.
	 */
	public boolean replaceBlob(Node2 oldBlob, Node2 converted) {
		boolean replaced = false;
		for (int i = 0; i < revisions.size(); i++) {
			ElementRevision revision = revisions.get(i);
			if (revision.getNode().equals(oldBlob)) {
				revisions.set(i, new ElementRevision(revision.getCreationDate(), revision.getModificationDate(), converted,
						revision.isWritable()));
				replaced = true;
			}
		}
		return replaced;
	}

	/** The times the revisions were stored, oldest first. */
	public long[] getRevisionDates() {
		long[] dates = new long[revisions.size()];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = revisions.get(i).getCreationDate();
		}
		return dates;
	}

	/** The time the revision current at timestamp was stored. */
	public long getFlagsAt(long timestamp) {
		return getRevisionAt(timestamp).getCreationDate();
	}

	public long getCreationDate() {
		return created;
	}

	/** The modification date of the current revision; the creation date while there is none. */
	public long getModifiedDate() {
		return revisions.isEmpty() ? created : getCurrentRevision().getModificationDate();
	}

	/** Size of the current revision's content. */
	public long getSize() {
		return getCurrentRevision().getNode().getSize();
	}

	/**
	 * True when the current revision is a local one that may be written.
	 *
	 * @throws ContentStateException
	 *             while the file has no revision, so nothing tells whether it may be written
	 */
	public boolean isWritable() throws ContentStateException {
		if (revisions.isEmpty()) throw new ContentStateException();
		return getCurrentRevision().isWritable();
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		int level = super.readFields(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = IntCodec.readLength(buffer);
			int tag = buffer.getInt();
			int start = buffer.position();
			if (tag == TAG_PARENT) {
				parentId = ChildKey.read(buffer);
			} else if (tag == TAG_NAME) {
				name = ElementType.of(IntCodec.readString(buffer));
			} else if (tag == TAG_CREATED) {
				created = IntCodec.readLong(buffer);
			} else if (tag == TAG_FLAGS) {
				flags = IntCodec.readByte(buffer);
			} else if (tag == TAG_DELETED) {
				deleted = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_SYNCED) {
				synced = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_ACCESS) {
				access = Access.values()[IntCodec.readByte(buffer)];
			} else if (tag == TAG_ATTRIBUTES) {
				attributes = AttributeSet.read(buffer);
			} else if (tag == TAG_REVISIONS) {
				int n = IntCodec.readCount(buffer);
				List<ElementRevision> read = new ArrayList<ElementRevision>(n);
				for (int r = 0; r < n; r++) {
					read.add(ElementRevision.read(buffer));
				}
				revisions = read;
			} else {
				readUnknownField(buffer, length, tag, level);
			}
			endReadField(buffer, start, length, tag);
		}
		return level + 1;
	}

	/** The name goes to the secure buffer, every other field to the plain one. */
	@Override
	public int writeFields(ByteBuffer buffer, ByteBuffer secure) {
		int level = super.writeFields(buffer, secure);
		byte plainCount = 0;
		byte secureCount = 0;
		int plainStart = beginFieldList(buffer);
		int secureStart = beginIndex(secure);
		int start;
		if (parentId != null) {
			plainCount++;
			start = beginField(buffer, TAG_PARENT);
			parentId.toBytes(buffer);
			endField(buffer, start);
		}
		plainCount++;
		start = beginField(buffer, TAG_CREATED);
		IntCodec.writeLong(created, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_FLAGS);
		IntCodec.writeByte(flags, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_DELETED);
		IntCodec.writeBoolean(deleted, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_SYNCED);
		IntCodec.writeBoolean(synced, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_ACCESS);
		IntCodec.writeByte((byte) access.ordinal(), buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_ATTRIBUTES);
		attributes.toBytes(buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_REVISIONS);
		IntCodec.writeCount(revisions.size(), buffer);
		for (ElementRevision revision : revisions) {
			revision.toBytes(buffer);
		}
		endField(buffer, start);
		if (name != null) {
			secureCount++;
			start = beginField(secure, TAG_NAME);
			IntCodec.writeString(name.getName(), secure);
			endField(secure, start);
		}
		endFieldList(buffer, plainCount, plainStart, level);
		endIndex(secure, secureCount, secureStart, level);
		return level + 1;
	}

	@Override
	public String getDisplayName() {
		return name != null ? name.getName() : super.getDisplayName();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + " " + getKey() + "]";
	}
}

package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stored folder element. Its children are listed by a dir node, an element of its own that is
 * read through the folder's children source. The folder's own fields follow the Result fields on
 * the wire; its name goes to the secure buffer.
 */
public abstract class Folder extends Result implements ElementNode {
	private static final int TAG_PARENT = "parentId".hashCode();
	private static final int TAG_NAME = "folderName".hashCode();
	private static final int TAG_CREATED = "created".hashCode();
	private static final int TAG_SHARED = "shared".hashCode();
	private static final int TAG_FLAGS = "flags".hashCode();
	private static final int TAG_DELETED = "deleted".hashCode();
	private static final int TAG_DIR_NODE = "dirNode".hashCode();
	private static final int TAG_DIR_REVISION = "dirNodeRevision".hashCode();

	private ChildKey parentId;
	private ElementType name;
	private long created;
	private boolean shared;
	private byte flags;
	private boolean deleted;
	private ChildKey dirNodeId;
	private long dirNodeRevision;
	private transient ChildrenSource source;
	private transient ElementRefs refs;
	private transient ElementKey changedBy;
	private transient long changed;
	private transient long changeStamp;

	/** Room for one buffer of getCachedData. */
	private static final int CACHE_BUFFER = 1 << 16;

	/** For reading from storage. */
	protected Folder() {
	}

	/**
	 * A folder that belongs to parent, keyed under parent's root by id (which has the numbers of
	 * parent's id, see createId).
	 */
	protected Folder(ChildKey id, Folder parent, ElementType name, long created, boolean shared) {
		super(parent, parent.getFileEntry(), id.getElementType());
		assert getId().equals(id) : id + " is not an id of " + parent;
		this.parentId = parent.getId();
		this.name = name;
		this.created = created;
		this.shared = shared;
	}

	/** A folder named name in the folder parentId, keyed by key. */
	protected Folder(ElementKey key, ChildKey parentId, ElementType name, long created, boolean shared) {
		super(key, key);
		this.parentId = parentId;
		this.name = name;
		this.created = created;
		this.shared = shared;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/** Type code of the folder kind. */
	public abstract short getType();

	/** A key for an element of the given type that belongs to this folder (same number). */
	public ChildKey createId(byte type) {
		return new ChildKey(type, getId().getServerId(), getId().getId());
	}



	/** Key of the root element the folder is stored under. */
	public ChildKey getRootKey() {
		return getKey().getRoot();
	}

	public ChildKey getStorageId() {
		return getRootKey();
	}

	@Override
	public ChildKey getParentId() {
		return parentId;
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

	/** Marks the folder as moved to (or back from) the recycle bin. */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/** Moves the folder under another folder of the same root. */
	@Override
	public void setParent(Folder parent) {
		assert parent.getRootKey().equals(getRootKey()) : parent + " is not in the root of " + this;
		this.parentId = parent.getId();
	}

	@Override
	public void rename(ElementType newName) {
		this.name = newName;
	}

	/** The store the folder and its listing were read through. */
	public ChildrenSource getStore() {
		return getChildrenSource();
	}

	/**
	 * True when the folder's children are read through store and kept there: not for a shared
	 * folder, whose elements are kept under the share.
	 */
	public boolean belongsTo(ChildrenSource store) {
		return getChildrenSource() == store && !isShared();
	}

	/** Key of the recycle bin its trashed children go to: that of its root. */
	public ChildKey getCurrentChild() {
		return LockSet.binId(getRootKey());
	}

	/** Key a shared folder is locked under: the root of the share it is stored in. */
	public ChildKey getShareId() {
		return getRootKey();
	}

	/** Key of the first child the query matches; null for none. */
	public ChildKey find(TypeQuery query) {
		ChildrenSource from = getChildrenSource();
		for (ChildKey child : collectChildIdsFrom(false, from)) {
			Result loaded = from.getNode(new ElementKey(getRootKey(), child));
			if (loaded instanceof Element2 && query.matches((Element2) loaded)) {
				return child;
			}
		}
		return null;
	}

	/** The children listed in the folder's dir node, read through from. */
	public ChildIndex getChildIndex(ChildrenSource from) {
		Map<ChildKey, ChildIndex> children = new LinkedHashMap<ChildKey, ChildIndex>();
		for (ChildKey child : collectChildIdsFrom(false, from)) {
			children.put(child, ChildIndex.NONE);
		}
		return new ChildIndex(children);
	}

	/** The references the folder holds; null until it holds any. */
	public ElementRefs getRefs() {
		return refs;
	}

	public void setRefs(ElementRefs refs) {
		this.refs = refs;
	}

	/** The children the folder lists, read through its children source. */
	public ChildIndex getIndex() {
		return getChildIndex(getChildrenSource());
	}

	/** The dir node entry of a child named name (flags are the child's). */
	public long entryFor(ElementType name, byte flags) {
		FileEntry3 entry = getFileEntry();
		return computeIndex(name, entry == null ? null : entry.getKeyBytes());
	}

	/** Marks the folder changed by actor at time, with stamp ordering the change. */
	public void touch(ElementKey actor, long time, long stamp) {
		this.changedBy = actor;
		this.changed = time;
		this.changeStamp = Math.max(changeStamp, stamp);
	}

	public boolean isShared() {
		return shared;
	}

	/** A folder is stored once a server has given it its key. */
	public boolean isStored() {
		return !getId().isTemporary();
	}


	@Override
	public ChildKey getChildKey() {
		return dirNodeId != null ? dirNodeId : getId();
	}

	@Override
	public ChildKey getTargetKey() {
		return getChildKey();
	}



	/** The source the folder's listing is read through, for a folder read from storage. */
	public void setChildrenSource(ChildrenSource source) {
		this.source = source;
	}

	@Override
	public ChildrenSource getChildrenSource() {
		return source != null ? source : super.getChildrenSource();
	}

	public ChildrenSource getDefaultSource() {
		return getChildrenSource();
	}

	/** Shared folders index their children by name, so members can find them by name only. */
	@Override
	public boolean hasNamedChildren() {
		return shared;
	}

	public void setDirNode(ChildKey dirNodeId, long revision) {
		this.dirNodeId = dirNodeId;
		this.dirNodeRevision = revision;
	}

	@Override
	public boolean hasDirNode() {
		return dirNodeId != null;
	}

	/** The listing of the children, read through from; null for a folder without one. */
	@Override
	public DirNode getDirNode(ChildrenSource from) {
		if (!hasDirNode()) return null;
		return (DirNode) from.getNode(new ElementKey(getRootKey(), dirNodeId));
	}

	/** The deleted elements kept without a dir node; only a recycle bin keeps them. */
	public DeletionSet getDeletionSet() {
		return null;
	}

	/** The folder as layer holds it. */
	public Element2 loadElement(Layer layer) throws InterruptedException, LoadException {
		return (Element2) layer.load(getKey());
	}

	/**
	 * What the children are filed with: the content key's bytes index their names; without a
	 * key the content is plain.
	 */
	public FolderContent getContent() {
		final FileEntry3 entry = getFileEntry();
		final byte[] keyBytes = entry == null ? null : entry.getKeyBytes();
		return keyBytes == null ? FolderContent.PLAIN : new KeyedContent(keyBytes);
	}

	/** True when dn is the dir node of this folder. */
	public boolean isLoadedIn(Result dn) {
		return hasDirNode() && dirNodeId.equals(dn.getId());
	}

	public int countChildren(boolean expand, ChildrenSource from) {
		if (!hasDirNode()) return 0;
		return getDirNode(from != null ? from : getChildrenSource()).getChildCount();
	}

	public int countAllChildren(boolean expand) {
		return countChildren(expand, getDefaultSource());
	}

	@Override
	public boolean hasChildren() {
		return countChildren(false, getChildrenSource()) > 0;
	}

	public boolean hasChildren(boolean refresh, ChildrenSource from) {
		return countChildren(refresh, from) > 0;
	}

	public Collection<ChildKey> getChildIds(boolean recursive, byte... childrenTypes) {
		return collectChildIds(recursive, childrenTypes);
	}

	public Collection<ChildKey> collectChildIds(boolean recursive, byte... childrenTypes) {
		return collectChildIdsFrom(recursive, getDefaultSource(), childrenTypes);
	}

	/**
	 * Keys of the children of the given types (all types for none); recursive adds the children
	 * of every child that lists children of its own.
	 */
	public Collection<ChildKey> collectChildIdsFrom(boolean recursive, ChildrenSource from, byte... childrenTypes) {
		List<ChildKey> result = new ArrayList<ChildKey>();
		if (!hasDirNode()) return result;
		ChildrenSource src = from != null ? from : getChildrenSource();
		collect(getDirNode(src), recursive, src, childrenTypes, result);
		return result;
	}

	private void collect(ChildContainer dir, boolean recursive, ChildrenSource src, byte[] types, List<ChildKey> result) {
		byte[] wanted = types == null || types.length == 0 ? null : types;
		for (ChildKey child : dir.getChildKeys(false, null, src)) {
			if (wanted == null || child.matches(wanted)) result.add(child);
			if (recursive) {
				Result loaded = src.getNode(new ElementKey(getRootKey(), child));
				if (loaded instanceof Folder && ((Folder) loaded).hasDirNode()) {
					collect(((Folder) loaded).getDirNode(src), true, src, types, result);
				}
			}
		}
	}

	public void addChildIds(ChildrenSource from, ChildKey... newIds) {
		for (ChildKey child : newIds) {
			getDirNode(from).appendChild(child, from);
		}
	}

	/** Room a directory entry with the given name takes: its key and the name's bytes. */
	public long measureEntry(ElementType entryName) throws CopyException {
		return ChildKey.SIZE + entryName.getName().getBytes(StandardCharsets.UTF_8).length;
	}

	/**
	 * Revision of the children listing: the first 4 bytes of the HMAC-SHA256 of the child keys
	 * under keyBytes (of their SHA-256 without a key), so that it changes whenever the children
	 * do. force reads the listing past the cache; without a dir node the revision is 0.
	 */
	@Override
	public int readRevision(boolean force, byte[] keyBytes) throws LoadException {
		if (!hasDirNode()) return 0;
		ChildrenSource from = getChildrenSource();
		ChildContainer dir = (ChildContainer) from.fetchChildrenOpt(null, new ElementKey(getRootKey(), dirNodeId), force);
		Collection<ChildKey> children = dir.getChildKeys(false, null, from);
		ByteBuffer keys = ByteBuffer.allocate(children.size() * ChildKey.SIZE);
		for (ChildKey child : children) {
			child.toBytes(keys);
		}
		keys.flip();
		try {
			if (keyBytes == null || keyBytes.length == 0) {
				MessageDigest digest = MessageDigest.getInstance("SHA-256");
				digest.update(keys);
				return ByteBuffer.wrap(digest.digest()).getInt();
			}
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
			mac.update(keys);
			return ByteBuffer.wrap(mac.doFinal()).getInt();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/** Reads the listing again, past the cache, and tells the callback how it went. */
	@Override
	public void refresh(ChildrenSource from, NodeCallback callback) {
		callback.onBegin(this);
		boolean progressed = false;
		if (hasDirNode()) {
			Result before = from.getNode(new ElementKey(getRootKey(), dirNodeId));
			Result after = from.loadWithMode(null, new ElementKey(getRootKey(), dirNodeId), true);
			progressed = after != before;
		}
		callback.verify(this, progressed);
		callback.onEnd(this, progressed);
	}

	/** A copy with the same fields. */
	public Folder cloneFolder() {
		return (Folder) createSnapshot();
	}

	@Override
	public String getDisplayName() {
		return name != null ? name.getName() : super.getDisplayName();
	}

	/** Folders are kept in the local cache. */
	public boolean isCacheable() {
		return true;
	}

	/**
	 * The folder as the local cache keeps it: the plain buffer, then the secure one, each an int
	 * length and the bytes writeFields wrote.
	 */
	public byte[] getCachedData() {
		ByteBuffer plain = ByteBuffer.allocate(CACHE_BUFFER);
		ByteBuffer secure = ByteBuffer.allocate(CACHE_BUFFER);
		writeFields(plain, secure);
		plain.flip();
		secure.flip();
		ByteBuffer result = ByteBuffer.allocate(8 + plain.remaining() + secure.remaining());
		result.putInt(plain.remaining()).put(plain);
		result.putInt(secure.remaining()).put(secure);
		return result.array();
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
			} else if (tag == TAG_SHARED) {
				shared = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_FLAGS) {
				flags = IntCodec.readByte(buffer);
			} else if (tag == TAG_DELETED) {
				deleted = IntCodec.readBoolean(buffer);
			} else if (tag == TAG_DIR_NODE) {
				dirNodeId = ChildKey.read(buffer);
			} else if (tag == TAG_DIR_REVISION) {
				dirNodeRevision = IntCodec.readLong(buffer);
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
		start = beginField(buffer, TAG_SHARED);
		IntCodec.writeBoolean(shared, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_FLAGS);
		IntCodec.writeByte(flags, buffer);
		endField(buffer, start);
		plainCount++;
		start = beginField(buffer, TAG_DELETED);
		IntCodec.writeBoolean(deleted, buffer);
		endField(buffer, start);
		if (dirNodeId != null) {
			plainCount++;
			start = beginField(buffer, TAG_DIR_NODE);
			dirNodeId.toBytes(buffer);
			endField(buffer, start);
			plainCount++;
			start = beginField(buffer, TAG_DIR_REVISION);
			IntCodec.writeLong(dirNodeRevision, buffer);
			endField(buffer, start);
		}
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
	public String toString() {
		return getClass().getSimpleName() + "[" + name + " " + getKey() + "]";
	}
}

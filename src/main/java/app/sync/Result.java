package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A loaded element of the file tree (a folder, a file, a dir node, ...), as a version: a change
 * makes a new version through createSnapshot/mergeSnapshot, and getLatest leads from an older
 * version to the newest one.
 * <p>
 * A result is written into two buffers: a plain one and a secure one that only readers holding
 * its file entry (the content key) can read. Every class level writes a count byte into each
 * buffer, then its fields: byte length (4 bytes), tag (4 bytes, the hash of the field's name) and
 * value. readFields is called once per buffer and takes the fields it knows from either. Both
 * methods return the number of class levels.
 */
public abstract class Result implements Snapshot, Cloneable {
	protected static final Logger log = LoggerFactory.getLogger(Result.class);

	/** Bytes of a field header before the value: length and tag. */
	private static final int FIELD_HEADER = 8;

	private static final int TAG_KEY = "key".hashCode();
	private static final int TAG_ELEMENT_KEY = "elementKey".hashCode();
	private static final int TAG_VERSION = "version".hashCode();
	private static final int TAG_NAME = "name".hashCode();
	private static final int TAG_WEB_KEY = "webKey".hashCode();
	private static final int TAG_WEB_PUBLIC = "webPublic".hashCode();

	private static final AtomicInteger lastStamp = new AtomicInteger();

	private ElementKey key;
	/** Key of the element this result belongs to; null when that is the result itself. */
	private ElementKey elementKey;
	private int version;
	private String name;
	/** The key of the element's web share (its link's key); null while it is not shared by key. */
	private String webKey;
	/** Whether the element is open to everyone on the web, without a key. */
	private boolean webPublic;

	/** The content key; null while it is unknown, and then the secure fields are unreadable. */
	private FileEntry3 fileEntry;
	private ChildrenSource childrenSource;
	/** Pieces fetched for this result. */
	private List<InfoHash> pieces = new ArrayList<InfoHash>();
	/** The version made from this one by mergeSnapshot. */
	private volatile Result newer;

	/** For reading from a buffer. */
	protected Result() {
	}

	/** A new result with its key, belonging to the element elementKey (itself when the same). */
	protected Result(final ElementKey key, final ElementKey elementKey) {
		this.key = key;
		this.elementKey = elementKey;
	}

	/**
	 * A result that belongs to the element ele: its key has the given type code and the numbers of
	 * ele's id, under ele's owner.
	 */
	protected Result(final ElementNode ele, final FileEntry3 fileEntry, final byte type) {
		final ChildKey id = ele.getId();
		this.key = new ElementKey(ele.getOwnerId(), new ChildKey(type, id.getServerId(), id.getId()));
		this.elementKey = ele.getKey();
		this.fileEntry = fileEntry;
		this.childrenSource = ele.getChildrenSource();
		final ElementType elementName = ele.getName();
		this.name = elementName == null ? null : elementName.getName();
	}

	public abstract short getType();

	/**
	 * A stamp above every stamp handed out before in this process, and at least the current time
	 * in seconds, so stamps of later runs stay higher too.
	 */
	protected static int currentStamp() {
		final int now = (int) (Clock.milliTime() / 1000);
		return lastStamp.updateAndGet(last -> Math.max(last + 1, now));
	}

	public ElementKey getKey() {
		return key;
	}

	/** Element type code of the result's key. */
	public byte getElementType() {
		return getKey().getElementType();
	}

	/** The result's own id, without its root. */
	public ChildKey getId() {
		return getKey().toChildKey();
	}

	/** Key of the element this result belongs to: its own key, or its owner element's. */
	public ElementKey getElementKey() {
		return elementKey != null ? elementKey : getKey();
	}

	/** Key of the root (folder, group or account) that holds this result. */
	public ChildKey getContainerId() {
		return getKey().getRoot();
	}

	public ChildKey getOwnerId() {
		return getContainerId();
	}

	/** Key the result's local index is kept under. */
	public ElementKey getIndexKey() {
		return getKey();
	}

	public int getVersion() {
		return version;
	}

	/** The element's name, or the key when the name is not known. */
	public String getDisplayName() {
		return name != null ? name : String.valueOf(getElementKey());
	}

	public FileEntry3 getFileEntry() {
		return fileEntry;
	}

	public void setFileEntry(final FileEntry3 file) {
		this.fileEntry = file;
	}

	/** Readable once the content key is known. */
	public boolean isReadable() {
		return getFileEntry() != null;
	}

	/** The source this result's children and owner are loaded from. */
	public ChildrenSource getChildrenSource() {
		return childrenSource;
	}

	/**
	 * The element whose key signs this result's data: the element it belongs to, whose file entry
	 * it holds.
	 */
	@Override
	public Session2 getSession() {
		return new Session2(getElementKey());
	}

	/** The route a fetched result came through; a result read from the store came through none. */
	public Route getRoute() {
		return null;
	}

	/** Where the result came from; for a stored result, the root that holds it. */
	public ChildKey getSourceId() {
		return getContainerId();
	}

	public void addPiece(final InfoHash piece) {
		synchronized (pieces) {
			pieces.add(piece);
		}
	}

	/**
	 * The element changes are reported on: this result itself, or the element it belongs to,
	 * loaded through the children source.
	 */
	public Result getEventSource() throws LoadException {
		if (elementKey == null || elementKey.equals(getKey())) {
			return this;
		}
		if (getChildrenSource() == null) {
			throw new LoadException("No source to load the element of ", this);
		}
		return getChildrenSource().getChildren(elementKey);
	}

	public ChangeEvent createChangeEvent() {
		return new ChangeEvent(this, this, EventType.GENERAL);
	}

	/** Same key, owner element and name. */
	public boolean hasSameContent(final Result r) {
		return getClass() == r.getClass() && getKey().equals(r.getKey())
				&& getElementKey().equals(r.getElementKey())
				&& (name == null ? r.name == null : name.equals(r.name));
	}

	/** Takes the content key of n, a newer state of the element this result belongs to. */
	public void updateFrom(final Result n) {
		setFileEntry(n.getFileEntry());
	}

	/** The newest version of this result. */
	public Result getLatest() {
		Result latest = this;
		while (latest.newer != null) {
			latest = latest.newer;
		}
		return latest;
	}

	/** A copy of this version, which the caller may change and merge back. */
	public Snapshot createSnapshot() {
		try {
			final Result copy = (Result) clone();
			copy.newer = null;
			synchronized (pieces) {
				copy.pieces = new ArrayList<InfoHash>(pieces);
			}
			return copy;
		} catch (final CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The next version: a copy of this one with the content key and name of snap (a newer copy of
	 * the same result) and a version above both. Subclasses merge their own fields into it.
	 */
	public Snapshot mergeSnapshot(final Snapshot snap) {
		final Result from = (Result) snap;
		final Result merged = (Result) createSnapshot();
		if (from.getFileEntry() != null) {
			merged.setFileEntry(from.getFileEntry());
		}
		if (from.name != null) {
			merged.name = from.name;
		}
		merged.version = Math.max(version, from.version) + 1;
		newer = merged;
		return merged;
	}

	/** The key of the element's web share; null while it is not shared on the web by key. */
	public String getWebKey() {
		return webKey;
	}

	/** Whether the element is open to everyone on the web, without a key. */
	public boolean isWebPublic() {
		return webPublic;
	}

	/** The element is shared on the web by the key (no longer public). */
	public void shareOnWeb(final String key) {
		webKey = key;
		webPublic = false;
	}

	/** Rebuilds the state a subclass derives from its environment; the base derives none. */
	public void reinitialize() {
	}

	/** Runs once both buffers are read; the base has nothing to settle. */
	protected void afterLoad() {
	}

	public int readFields(final ByteBuffer buffer) {
		final byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			final int length = IntCodec.readLength(buffer);
			final int tag = buffer.getInt();
			final int start = buffer.position();
			if (tag == TAG_KEY) {
				key = ElementKey.read(buffer);
			} else if (tag == TAG_ELEMENT_KEY) {
				elementKey = ElementKey.read(buffer);
			} else if (tag == TAG_VERSION) {
				version = IntCodec.readInt(buffer);
			} else if (tag == TAG_NAME) {
				name = IntCodec.readString(buffer);
			} else if (tag == TAG_WEB_KEY) {
				webKey = IntCodec.readString(buffer);
			} else if (tag == TAG_WEB_PUBLIC) {
				webPublic = IntCodec.readBoolean(buffer);
			} else {
				skipField(buffer, length, tag, 0);
			}
			endFieldRead(buffer, start, length, tag);
		}
		return 1;
	}

	/** Key, owner element and version go to buffer, the name to the secure buffer. */
	public int writeFields(final ByteBuffer buffer, final ByteBuffer secure) {
		byte plainCount = 0;
		byte secureCount = 0;
		final int plainCountPosition = reserveHeaderCount(buffer);
		final int secureCountPosition = reserveBodyCount(secure);
		if (getKey() != null) {
			plainCount++;
			final int start = beginField(buffer, TAG_KEY);
			getKey().toBytes(buffer);
			endField(buffer, start);
		}
		if (elementKey != null && !elementKey.equals(getKey())) {
			plainCount++;
			final int start = beginField(buffer, TAG_ELEMENT_KEY);
			elementKey.toBytes(buffer);
			endField(buffer, start);
		}
		plainCount++;
		final int versionStart = beginField(buffer, TAG_VERSION);
		IntCodec.writeInt(version, buffer);
		endField(buffer, versionStart);
		if (webKey != null) {
			plainCount++;
			final int start = beginField(buffer, TAG_WEB_KEY);
			IntCodec.writeString(webKey, buffer);
			endField(buffer, start);
		}
		if (webPublic) {
			plainCount++;
			final int start = beginField(buffer, TAG_WEB_PUBLIC);
			IntCodec.writeBoolean(true, buffer);
			endField(buffer, start);
		}
		if (name != null) {
			secureCount++;
			final int start = beginField(secure, TAG_NAME);
			IntCodec.writeString(name, secure);
			endField(secure, start);
		}
		writeHeaderCount(buffer, plainCount, plainCountPosition, 0);
		writeBodyCount(secure, secureCount, secureCountPosition, 0);
		return 1;
	}

	/** Reserves the count byte of a class level in the plain buffer; returns its position. */
	protected int reserveHeaderCount(final ByteBuffer buffer) {
		final int position = buffer.position();
		buffer.put((byte) 0);
		return position;
	}

	/** Reserves the count byte of a class level in the secure buffer; returns its position. */
	protected int reserveBodyCount(final ByteBuffer buffer) {
		return reserveHeaderCount(buffer);
	}

	/** Stores the number of fields a class level wrote at its reserved count byte. */
	protected void writeHeaderCount(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		buffer.put(position, count);
	}

	protected void writeBodyCount(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		writeHeaderCount(buffer, count, position, level);
	}

	/**
	 * Writes a field header whose length endField fills in; returns the position where the value
	 * starts.
	 */
	protected int beginField(final ByteBuffer buffer, final int tag) {
		IntCodec.writeLength(0, buffer);
		buffer.putInt(tag);
		return buffer.position();
	}

	protected void endField(final ByteBuffer buffer, final int valueStart) {
		buffer.putInt(valueStart - FIELD_HEADER, buffer.position() - valueStart);
	}

	/** Passes over the value of a field this level does not know. */
	protected void skipField(final ByteBuffer buffer, final int length, final int tag, final int level) {
		buffer.position(buffer.position() + length);
	}

	/** Moves to the end of the field whose value started at valueStart, whatever was read. */
	protected void endFieldRead(final ByteBuffer buffer, final int valueStart, final int length,
			final int tag) {
		buffer.position(valueStart + length);
	}

	protected int reserveCount(final ByteBuffer buffer) {
		return reserveHeaderCount(buffer);
	}

	protected int reserveSecureCount(final ByteBuffer buffer) {
		return reserveBodyCount(buffer);
	}

	protected void finishFields(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		writeHeaderCount(buffer, count, position, level);
	}

	protected void finishSecureFields(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		writeBodyCount(buffer, count, position, level);
	}

	protected void checkField(final ByteBuffer buffer, final int valueStart, final int length,
			final int tag) {
		endFieldRead(buffer, valueStart, length, tag);
	}

	protected int beginFieldList(final ByteBuffer buffer) {
		return reserveHeaderCount(buffer);
	}

	protected int beginIndex(final ByteBuffer buffer) {
		return reserveBodyCount(buffer);
	}

	protected void endFieldList(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		writeHeaderCount(buffer, count, position, level);
	}

	protected void endIndex(final ByteBuffer buffer, final byte count, final int position,
			final int level) {
		writeBodyCount(buffer, count, position, level);
	}

	protected void readUnknownField(final ByteBuffer buffer, final int length, final int tag,
			final int level) {
		skipField(buffer, length, tag, level);
	}

	protected void endReadField(final ByteBuffer buffer, final int valueStart, final int length,
			final int tag) {
		endFieldRead(buffer, valueStart, length, tag);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getKey() + " v" + version
				+ (isReadable() ? "" : " (locked)");
	}
}

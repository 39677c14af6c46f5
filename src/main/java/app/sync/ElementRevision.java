package app.sync;

import java.nio.ByteBuffer;

/**
 * One revision of a file element: when it was stored, the modification date the file had, the
 * blob holding its content, and whether it is a local revision that may still be written. On the
 * wire: the two dates, the writable flag and the blob.
 */
public class ElementRevision {

	private final long creationDate;
	private final long modificationDate;
	private final Node2 node;
	private final boolean writable;

	public ElementRevision(long creationDate, long modificationDate, Node2 node, boolean writable) {
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.node = node;
		this.writable = writable;
	}

	/** The time the revision was stored. */
	public long getCreationDate() {
		return creationDate;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	/** The blob holding the revision's content. */
	public Node2 getNode() {
		return node;
	}

	public boolean isWritable() {
		return writable;
	}

	public static ElementRevision read(ByteBuffer buffer) {
		long creationDate = buffer.getLong();
		long modificationDate = buffer.getLong();
		boolean writable = buffer.get() != 0;
		return new ElementRevision(creationDate, modificationDate, Node2.read(buffer), writable);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putLong(creationDate);
		buffer.putLong(modificationDate);
		buffer.put((byte) (writable ? 1 : 0));
		node.toBytes(buffer);
	}

	/**
	 * Drops this revision from the given file elements, so that the revision stored before it is
	 * current again; each element's handler hears of the changed content.
	 *
	 * @throws UnsupportedActionException for a stored revision: only a local one can be dropped
	 */
	public void delete(ElementKey[] elements) throws UnsupportedActionException {
		if (!writable) throw new UnsupportedActionException();
		AccountRegistry registry = AccountRegistry.getInstance();
		for (ElementKey key : elements) {
			ElementHandler handler = registry.lookup(key);
			Result element = handler.getResult();
			if (element instanceof FileElement && ((FileElement) element).removeRevision(this)) {
				handler.onNotify(element, EventType.CONTENT_CHANGED, this);
			}
		}
	}

	@Override
	public String toString() {
		return "Revision[" + creationDate + ", " + node + (writable ? ", writable]" : "]");
	}
}

package app.sync;

/**
 * A folder of an account as the server stores it: the folder kind that the account's own folders,
 * groups and their subfolders are. Its result type code, 45, is chosen (see ElementReply).
 */
public class FolderElement extends Folder implements PersistentContext {

	static final short TYPE = 45;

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
}

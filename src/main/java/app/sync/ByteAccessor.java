package app.sync;

import java.util.Date;

/**
 * Handler of a byte element (type 76); loading, events and listeners are those of every ElementHandler.
 * Made for a node (FileNode.getAccessor), it reads the node's owner and date.
 */
public class ByteAccessor extends ElementHandler {

	private final FileNode node;

	public ByteAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
		this.node = null;
	}

	/** Reads the node, which a user's account holds. */
	ByteAccessor(FileNode node) {
		super(node.getRegistry(), node.getKey());
		this.node = node;
	}

	/** The user whose account holds the element. */
	@Override
	public Fragment getOwner() {
		return (Fragment) super.getOwner();
	}

	/** The last change of the node. */
	public Date getDate() {
		return new Date(node.getModificationDate());
	}
}

package app.sync;

import java.util.List;

/**
 * Lifts the service's block of elements: each file loses its block attribute
 * (BlockInfo.ATTRIBUTE), each element the given flag bits, and the server is asked to store the
 * element. With recursive set the children of folders are lifted too; with force set an element
 * is stored even when it had nothing to lift.
 */
class RemoveBlockOperation {

	private final byte flags;
	private final boolean recursive;
	private final boolean force;
	private final List<FileEntry> items;

	RemoveBlockOperation(byte flags, boolean recursive, boolean force, List<FileEntry> items) {
		this.flags = flags;
		this.recursive = recursive;
		this.force = force;
		this.items = items;
	}

	/**
	 * @throws ItemException if an element can't be loaded or the server does not store it
	 */
	void execute() throws ItemException {
		for (FileEntry item : items) {
			lift(item.getNode());
		}
	}

	private void lift(FileNode node) throws ItemException {
		node.ensureLoaded();
		Result element = (Result) node.getResult().createSnapshot();
		boolean changed = false;
		if (element instanceof FileElement) {
			FileElement file = (FileElement) element;
			changed = file.getAttributes().isLocked();
			file.setAttributes(file.getAttributes().without(BlockInfo.ATTRIBUTE));
			changed |= (file.getFlags() & flags) != 0;
			file.setFlags((byte) (file.getFlags() & ~flags));
		} else if (element instanceof Folder) {
			Folder folder = (Folder) element;
			changed = (folder.getFlags() & flags) != 0;
			folder.setFlags((byte) (folder.getFlags() & ~flags));
		}
		if (changed || force) {
			node.getRegistry().store(element);
		}
		if (recursive && node instanceof NodeContent) {
			for (FileEntry child : ((NodeContent) node).listChildren(false)) {
				lift(child.getNode());
			}
		}
	}
}

/*
 * Walks a folder's listed children one at a time, wrapping each as a StorageItem whose path is
 * this location plus the child's name and whose store is the given adapter. The current child is
 * held in pending until its wrapper is built, so if building it throws, the next nextFile call
 * retries the same child instead of skipping it.
 */
package app.sync;

import java.util.Collections;
import java.util.Enumeration;

class ChildIterator implements FileEnumeration {
	private final Enumeration<FileItem3> children;
	private final StorageAdapter provider;
	private final NodeRef location;
	final StorageItem owner;
	private FileItem3 pending;

	public ChildIterator(StorageItem parent, FileItem3[] itemList, StorageAdapter storageAdapter, NodeRef path) {
		owner = parent;
		this.location = path;
		this.provider = storageAdapter;
		this.children = Collections.enumeration(QueueFactory.asList(itemList));
	}

	@Override
	public boolean hasMoreElements() {
		return children.hasMoreElements() || pending != null;
	}

	@Override
	public SyncItem nextFile() throws StorageException, ConnectionException {
		if( pending == null ){
			pending = children.nextElement(); 
		}
		SyncItem item;
		try {
			// an account item whose element is not loaded yet (as after the program's start) is named by its key
			if (pending instanceof LinkedFileItem && ((LinkedFileItem) pending).getNode() != null) ((LinkedFileItem) pending).getNode().ensureLoaded();
			item = new StorageItem((byte) 0 ,new NodeRef(this.location, pending.getName()), this.provider, pending );
		} catch (ItemException e) {
			throw StorageItem.toException(e, this.location);
		}

		// Cleared only after the wrapper exists, which is also why hasMoreElements stays true
		// while a failed child is still pending.
		pending = null;
		
		return item;
	}

}

package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the children of a device folder in batches and replaces the folder's cached child list.
 * Hidden system items are left out. Whatever the outcome, the folder stops loading, its waiters
 * are woken and its observers told.
 */
class ChildrenRequest implements Runnable {

	private static final int BATCH_SIZE = 100;

	final RoofFolder folder;

	ChildrenRequest(RoofFolder folder) {
		this.folder = folder;
	}

	@Override
	public void run() {
		try {
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			List<FileItem3> list = new ArrayList<FileItem3>();
			int enumeration = folder.fileIO.enumerateChildren(folder.getItemId());
			try {
				List<FileAttributes> batch;
				while (!(batch = folder.fileIO.getNextChildrenWithAttributes(enumeration, BATCH_SIZE))
						.isEmpty()) {
					for (FileAttributes attributes : batch) {
						if (!folder.isHidden(attributes)) {
							list.add(folder.createChild(attributes));
						}
					}
				}
			} finally {
				folder.fileIO.closeEnumeration(enumeration);
			}
			synchronized (folder) {
				folder.children = new CopyOnWriteArrayList<FileItem3>(list);
			}
			folder.lastUpdate = Clock.milliTime();
		} catch (RoofException e) {
			RoofFolder.log.warn("could not list the children of " + folder.getItemKey(), e);
		} finally {
			folder.childrenRequested.set(false);
			synchronized (folder) {
				folder.notifyAll();
			}
			folder.notifyChange(EventType.CONTENT_CHANGED, null);
		}
	}
}

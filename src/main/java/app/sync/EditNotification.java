package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the folder of an edited file that the file's content changed from the old blob: the
 * folder's listeners hear of it on the account's executor.
 */
public class EditNotification implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(EditNotification.class);

	private final ChildKey folderKey;
	private final ElementKey fileKey;
	private final Node2 oldBlob;
	private ElementHandler folder;

	public EditNotification(ChildKey folderKey, ElementKey fileKey, Node2 oldBlob) {
		this.folderKey = folderKey;
		this.fileKey = fileKey;
		this.oldBlob = oldBlob;
	}

	/**
	 * Finds the folder and tells its listeners in the background.
	 *
	 * @throws ItemException if the folder cannot be loaded
	 */
	public void start() throws ItemException, LoadException {
		AccountRegistry registry = AccountRegistry.getInstance();
		folder = registry.lookup(new ElementKey(fileKey.getRoot(), folderKey));
		folder.ensureLoaded();
		registry.getExecutor().execute(this);
	}

	@Override
	public void run() {
		try {
			folder.getListeners().fire(folder, EventType.CONTENT_CHANGED, this);
		} catch (RuntimeException e) {
			log.warn("Could not notify the edit of " + fileKey, e);
		}
	}

	@Override
	public String toString() {
		return "EditNotification[" + fileKey + ", was " + oldBlob + "]";
	}
}

package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits, on the owner's executor, until the name of a browser row's owner can be read, then has
 * the row drawn again so that the name replaces "...".
 */
public class OwnerNameTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(OwnerNameTask.class);

	private final FileItem item;

	public OwnerNameTask(FileItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		try {
			item.getNode().getAccessor().getOwner().getUserName();
			item.fireEvent(EventType.GENERAL);
		} catch (ItemException e) {
			log.debug("The owner of " + item + " can't be read", e);
		}
	}
}

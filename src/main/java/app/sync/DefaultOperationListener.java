package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener of an operation whose caller waits for it and looks at the outcome itself: a failure
 * is logged with its cause.
 */
public class DefaultOperationListener implements OperationListener {
	private static final Logger log = LoggerFactory.getLogger(DefaultOperationListener.class);

	@Override
	public void onDone(FolderOperation op) {
		log.debug("{} done", op);
	}

	@Override
	public void onFailed(FolderOperation op, CancelException e) {
		log.warn(op + " failed", e);
	}
}

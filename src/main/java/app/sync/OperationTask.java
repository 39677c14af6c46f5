package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task's operation and how its check ended: a failed check is kept, and logged unless the
 * callback reported it already.
 */
class OperationTask {

	private static final Logger log = LoggerFactory.getLogger(OperationTask.class);

	final CheckedOperation operation;

	private Exception failure;

	OperationTask(CheckedOperation operation) {
		this.operation = operation;
	}

	synchronized void fail(Exception e, boolean reported) {
		failure = e;
		if (!reported) {
			log.warn("Check of " + operation + " failed", e);
		}
	}
}

package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of a job shown by a progress pane. The job, on its own thread, asks its user through
 * the listeners (the panes showing it); each ask waits for the answer of the latest listener.
 */
public class ProgressModel extends Model {

	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

	public void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	private ProgressListener listener() {
		if (listeners.isEmpty()) {
			throw new IllegalStateException("no pane shows the job");
		}
		return listeners.get(listeners.size() - 1);
	}

	/** Asks a yes/no question: SWT.YES or SWT.NO. */
	public int ask(ProgressQuery query) {
		return listener().getPercent(query);
	}

	/** Tells a failure and asks to retry: SWT.RETRY or SWT.CANCEL. */
	public int ask(ProgressRequest request) {
		return listener().getRemaining(request);
	}

	/** Asks for a NAS device's credentials: 0 saved, 1 cancelled, 2 otherwise. */
	public int askCredentials(TransferStats credentials) {
		return listener().getSpeed(credentials);
	}
}

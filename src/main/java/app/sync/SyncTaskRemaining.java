package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/** Asks a progress pane's retry/cancel request on the UI thread; the answer goes to result[0]. */
class SyncTaskRemaining implements Runnable {

	private final ProgressPane owner;
	private final ProgressRequest query;
	private final Integer[] result;

	SyncTaskRemaining(ProgressPane owner, ProgressRequest query, Integer[] result) {
		this.owner = owner;
		this.query = query;
		this.result = result;
	}

	public void run() {
		MessageBox box = new MessageBox(owner.getControl().getShell(), SWT.ICON_WARNING | SWT.RETRY | SWT.CANCEL);
		box.setText(query.getTitle());
		box.setMessage(query.getMessage());
		result[0] = Integer.valueOf(box.open());
	}
}

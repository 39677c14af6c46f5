package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/** Asks a progress pane's yes/no question on the UI thread; the answer goes to result[0]. */
class SyncTaskPercent implements Runnable {

	private final ProgressPane owner;
	private final Integer[] result;
	private final ProgressQuery query;

	SyncTaskPercent(ProgressPane owner, Integer[] result, ProgressQuery query) {
		this.owner = owner;
		this.result = result;
		this.query = query;
	}

	public void run() {
		MessageBox box = new MessageBox(owner.getControl().getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		box.setText(query.getTitle());
		box.setMessage(query.getMessage());
		result[0] = Integer.valueOf(box.open());
	}
}

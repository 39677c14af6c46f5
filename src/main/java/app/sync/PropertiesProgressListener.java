package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Answers what the properties page's runner asks its user, over the page's parent shell on the UI
 * thread: a yes/no question, a failure to retry or cancel, and a NAS device's credentials.
 */
class PropertiesProgressListener implements ProgressListener {

	final PropertiesPage page;

	PropertiesProgressListener(PropertiesPage page) {
		this.page = page;
	}

	@Override
	public int getPercent(final ProgressQuery query) {
		return open(SWT.ICON_QUESTION | SWT.YES | SWT.NO, query.getTitle(), query.getMessage());
	}

	@Override
	public int getRemaining(final ProgressRequest query) {
		return open(SWT.ICON_WARNING | SWT.RETRY | SWT.CANCEL, query.getTitle(), query.getMessage());
	}

	@Override
	public int getSpeed(final TransferStats credentials) {
		final int[] result = new int[1];
		AppHost.syncExec(new Runnable() {
			public void run() {
				DevicePasswordDialog dialog = new DevicePasswordDialog(DialogHost.getParentShell(), credentials);
				dialog.open();
				dialog.waitForClose();
				result[0] = dialog.getResult();
			}
		});
		return result[0];
	}

	private int open(final int style, final String title, final String message) {
		final int[] result = new int[1];
		AppHost.syncExec(new Runnable() {
			public void run() {
				MessageBox box = new MessageBox(DialogHost.getParentShell(), style);
				box.setText(title == null ? "" : title);
				box.setMessage(message == null ? "" : message);
				result[0] = box.open();
			}
		});
		return result[0];
	}
}

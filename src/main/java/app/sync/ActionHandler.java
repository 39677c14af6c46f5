package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * Acts for one browser view: shows its messages and redraws it while its item's transfer
 * progresses. Made on first use and disposed with the view's last reference.
 */
public class ActionHandler {
	private final AbstractFileView<?> view;
	private volatile String message;
	private volatile boolean disposed;

	public ActionHandler(AbstractFileView<?> view) {
		this.view = view;
	}

	/** Shows a message about the view's item to the user. */
	public void showMessage(String text) {
		message = text;
		AppHost.getMainWindow().showError(view.getControl(), text);
	}

	/** The item's transfer progressed: the view is drawn again. */
	public void updateProgress() {
		if (disposed) {
			return;
		}
		final Control control = view.getControl();
		if (control != null) {
			AppHost.runIfWidgetAlive(control, new Runnable() {
				@Override
				public void run() {
					control.redraw();
				}
			});
		}
	}

	/** The item changed: a message shown about its former state no longer holds. */
	public void refresh() {
		message = null;
	}

	public void dispose() {
		disposed = true;
		message = null;
	}
}

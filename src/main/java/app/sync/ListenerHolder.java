/*
 * Holds one listener control and runs refresh and dispose work on that control's UI thread.
 * Widget-disposed SWT errors are swallowed, so a dead widget does not break the caller.
 * scheduleRefresh and refreshNow share the volatile flags refreshScheduled and disposing, which
 * are set before a task is handed off. ListenerRefreshTask and DisposeTask receive this holder.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ListenerHolder<L extends ListenerControl> {
	private static final Logger log = LoggerFactory.getLogger(ListenerHolder.class);
	private L listener;
	volatile boolean disposing;
	volatile boolean refreshScheduled;

	public void setListener(L listener) {
		// The asserts allow setting, clearing or re-setting the same listener, but not swapping
		// one listener for another, and they require a non-null control; setListenerSilently skips
		// both checks.
		assert this.listener == null || listener == null || this.listener == listener : "trying to replace listener " + this.listener
				+ " with " + listener;
		assert listener == null || listener.getControl() != null : "control on listener must be non-null";
		this.listener = listener;
	}

	public void setListenerSilently(L listener) {
		this.listener = listener;
	}

	public L getListener() {
		return listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public void invokeListener() {
		try {
			if (listener == null || listener.isDisposed()) {
				return;
			}
			listener.update();
		} catch (SWTException ex) {
			// A widget disposed mid-update is logged and dropped; any other SWT error propagates.
			if (ex.code == SWT.ERROR_WIDGET_DISPOSED) {
				log.error("", ex);
			} else {
				throw ex;
			}
		}
	}

	protected void runInControlThread(ListenerControl listener, Runnable runnable) {
		try {
			if (listener != null && !listener.getControl().isDisposed()) {
				AppHost.runIfWidgetAlive(listener.getControl(), runnable);
			}
		} catch (SWTException ex) {
			// Unlike invokeListener, this path also ignores a disposed device and logs nothing.
			if(ex.code == SWT.ERROR_DEVICE_DISPOSED || ex.code == SWT.ERROR_WIDGET_DISPOSED) {
				//ignore
			} else {
				throw ex;
			}
		}
	}

	public void scheduleRefresh() {
		final L listener = this.getListener();
		if (listener != null && !disposing && !refreshScheduled) {
			// The flag is raised before the delayed task is queued, so calls made while it stays
			// set queue no second task.
			refreshScheduled = true;
			AppHost.runDelayed(listener.getControl(), new ListenerRefreshTask(this), 200);
		}
	}

	public void refreshNow() {
		final L listener = this.getListener();
		if (listener != null && !disposing) {
			// Setting disposing first makes a repeat call, and any later scheduleRefresh, do
			// nothing.
			this.disposing = true;
			this.runInControlThread(listener, new DisposeTask(this));
		}
	}
}

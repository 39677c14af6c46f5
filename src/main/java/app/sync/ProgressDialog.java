package app.sync;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A progress dialog's state for a delete-like operation: title, message and a monitor whose total
 * is the task's work. run carries out the operation, reporting to the monitor; T is the type the
 * monitor is handed out as.
 */
public class ProgressDialog<T> {

	private static final Logger log = LoggerFactory.getLogger(ProgressDialog.class);

	private final String title;
	private final String message;
	private final DialogMonitor monitor;

	public ProgressDialog(String title, String message, Task task) {
		this.title = title;
		this.message = message;
		this.monitor = new DialogMonitor(task.getTotalWork());
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	@SuppressWarnings("unchecked")
	public T getMonitor() {
		return (T) monitor;
	}

	public int getPercent() {
		return monitor.getPercent();
	}

	public boolean isFinished() {
		return monitor.isFinished();
	}

	/**
	 * The listener's updateProgress runs on the UI thread (the caller's, else the default display's)
	 * after every change of the progress.
	 */
	public void setListener(final ProgressSink listener) {
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		monitor.setChangeListener(new Runnable() {
			public void run() {
				display.asyncExec(new Runnable() {
					public void run() {
						listener.updateProgress();
					}
				});
			}
		});
	}

	/**
	 * Runs the operation, on a new thread when fork is set. A failure the callback does not expect
	 * is logged and kept as the monitor's problem; the monitor is done in any case.
	 */
	public void run(final DeleteCallback callback, boolean fork) {
		Runnable work = new Runnable() {
			public void run() {
				try {
					callback.performDelete(monitor);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
					if (!callback.isExpectedFailure(e)) {
						log.error("operation of \"" + title + "\" failed", e);
						monitor.notifyProblem(e);
					}
				} finally {
					monitor.done();
				}
			}
		};
		if (fork) {
			Thread thread = new Thread(work, title == null ? "progress" : title);
			thread.setDaemon(true);
			thread.start();
		} else {
			work.run();
		}
	}
}

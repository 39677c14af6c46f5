package app.sync;

/**
 * What a progress dialog of the main window shows: a title, a message, a detail line, and the
 * monitor that the work reports to. T is the kind of monitor the dialog's user works with.
 */
public class ProgressDialogModel<T> {

	private final String title;
	private final String message;
	private final String detail;
	private final DialogMonitor monitor = new DialogMonitor(0);
	private volatile boolean cancelable;

	public ProgressDialogModel(String title, String message) {
		this(title, message, null);
	}

	public ProgressDialogModel(String title, String message, String detail) {
		this.title = title;
		this.message = message;
		this.detail = detail;
	}

	/**
	 * The progress of work that a host's action runs, over the host's dialogs: the host's name is
	 * the title.
	 */
	public ProgressDialogModel(ActionHost host, DialogService dialogs, String message) {
		this(host.getHost(), message);
	}

	/**
	 * Runs the work on a worker thread under this model's monitor; a failure goes to the work's
	 * onError and the monitor. The monitor is done when the work ends.
	 *
	 * @param cancelable whether the progress display offers to cancel the work (isCancelable)
	 */
	public void start(final WorkCallback work, final boolean cancelable) {
		this.cancelable = cancelable;
		Scheduler.instance.execute(new Runnable() {
			public void run() {
				try {
					work.complete(monitor);
				} catch (Exception e) {
					work.onError(e);
					monitor.notifyProblem(e);
				} finally {
					monitor.done();
				}
			}
		});
	}

	/**
	 * Attaches work that runs under this model's monitor: it is told of every change of the
	 * monitor (a cancel among them), and the display offers to cancel it.
	 */
	public void attach(ProgressOwner work) {
		cancelable = true;
		monitor.addProgressListener(work);
	}

	/** Whether the running work may be cancelled through the monitor. */
	public boolean isCancelable() {
		return cancelable;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getDetail() {
		return detail;
	}

	/** The monitor the work reports its progress and problems to. */
	public DialogMonitor getMonitor() {
		return monitor;
	}

	/** The monitor that ends the progress display: done() finishes it. */
	public DialogMonitor getListener() {
		return monitor;
	}
}

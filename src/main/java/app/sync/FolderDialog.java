package app.sync;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick a local folder. execute shows the chooser at once on the UI thread; open
 * shows it from any thread and awaitResult waits until the user has chosen or cancelled.
 */
public class FolderDialog {

	/** Whether the introductory assistant page before the chooser is left out. */
	protected final boolean suppressAssistantPage;
	private final Shell parent;
	private final CountDownLatch done = new CountDownLatch(1);
	private String initialPath;
	private volatile String result;

	public FolderDialog(boolean suppressAssistantPage) {
		this.suppressAssistantPage = suppressAssistantPage;
		this.parent = null;
	}

	/** A chooser for the given folder entry, opened by the task on the parent shell. */
	public FolderDialog(Runnable task, Shell parent, FolderInfo folder) {
		this.suppressAssistantPage = true;
		this.parent = parent;
	}

	public Shell getParentShell() {
		return parent;
	}

	/** Sets the folder the chooser starts in (may be null) for a dialog opened from the host. */
	public void init(ActionHost host, String initialPath) {
		this.initialPath = initialPath;
	}

	/** Shows the chooser on the UI thread; returns the chosen folder, or null when cancelled. */
	public String execute() {
		try {
			Shell shell = getParentShell();
			if (shell == null || shell.isDisposed()) {
				return null;
			}
			DirectoryDialog dialog = new DirectoryDialog(shell);
			if (initialPath != null) {
				dialog.setFilterPath(initialPath);
			}
			result = dialog.open();
			return result;
		} finally {
			done.countDown();
		}
	}

	/** Shows the chooser on the UI thread, without waiting. */
	public void open() {
		Shell parent = getParentShell();
		Display display = parent != null && !parent.isDisposed() ? parent.getDisplay() : Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				execute();
			}
		});
	}

	/** Waits until the chooser opened by open is closed; returns the chosen folder or null. */
	public String awaitResult() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return result;
	}
}

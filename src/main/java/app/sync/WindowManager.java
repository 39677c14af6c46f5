package app.sync;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the program's main window from the tray: the start hands over the window's shell, and
 * open brings it back when it was hidden to the tray or minimised.
 */
public class WindowManager {

	private static final Logger log = LoggerFactory.getLogger(WindowManager.class);

	private static final WindowManager instance = new WindowManager();

	private volatile Shell mainShell;

	private WindowManager() {
	}

	public static WindowManager getInstance() {
		return instance;
	}

	/**
	 * The shell of the main window, set by the start once the window is made.
	 */
	public void setMainShell(Shell shell) {
		this.mainShell = shell;
	}

	/**
	 * Shows the shell, or the main window when shell is null, un-minimised and in front. Runs on
	 * the UI thread and returns when the window shows.
	 */
	public void open(Shell shell) {
		final Shell target = shell != null ? shell : mainShell;
		if (target == null || target.isDisposed()) {
			log.warn("No main window to open");
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (target.isDisposed()) {
					return;
				}
				target.setVisible(true);
				target.setMinimized(false);
				target.forceActive();
			}
		};
		Display display = target.getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			show.run();
		} else {
			display.syncExec(show);
		}
	}
}

package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * A path that a link names in the browser of a host (given by its name): show opens it there, as
 * a status link's path is opened.
 */
public class LinkedPath {
	private final String host;
	private final String path;

	public LinkedPath(String host, String path) {
		this.host = host;
		this.path = path;
	}

	/**
	 * Opens the path in the host's browser; with activate the main window comes to the front.
	 * A cancelled opening leaves the browser as it was.
	 *
	 * @throws ItemException when no host of that name is open, or the path can't be opened
	 */
	public void show(boolean activate) throws ItemException, InterruptedException {
		DialogService window = AppHost.getMainWindow();
		ActionHost target = window == null ? null : window.getSelectedHost();
		if (target == null || !host.equals(target.getHost())) {
			throw new ItemException("No browser of " + host + " is open");
		}
		try {
			target.getPathOpener().open(path);
			target.commit();
		} catch (FeedbackException e) {
			throw new ItemException(e, "Can't open " + path);
		} catch (CancelException2 e) {
			return;
		}
		Shell shell = DialogHost.getParentShell();
		if (activate && shell != null && !shell.isDisposed()) {
			shell.setVisible(true);
			shell.forceActive();
		}
	}
}

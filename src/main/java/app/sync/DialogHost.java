package app.sync;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * What opens dialogs for the program: asks the user for values, and knows the shell that dialogs
 * are parented on.
 */
public interface DialogHost {

	/**
	 * Asks for a text with the given initial value.
	 *
	 * @throws CancelException2 when the user cancels
	 */
	String askValue(Shell shell, String title, String message, String initialValue) throws CancelException2;

	/**
	 * The shell dialogs open over: the first open top-level shell of the UI thread's display, or
	 * null when there is none.
	 */
	static Shell getParentShell() {
		Display display = Display.getCurrent();
		if (display == null) {
			return null;
		}
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.getParent() == null) {
				return shell;
			}
		}
		return null;
	}
}

package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose an icon, in a dialog on the given shell.
 */
public interface IconChooser {

	void choose(Shell parent);
}

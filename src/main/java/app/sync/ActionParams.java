package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * Where a browser action is offered: the items it works on, the window its dialogs open over and
 * how it was started.
 */
public interface ActionParams {

	/** The items selected in the view the action was chosen in. */
	Selection getSelection();

	Shell getShell();

	/** How the action was started (menu, key, drop), handed to the action's work. */
	int getFlags();
}

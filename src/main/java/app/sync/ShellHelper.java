package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/** Gives a dialog shell the program's look: its default font, and backgrounds its children take on. */
public class ShellHelper {

	private ShellHelper() {
	}

	public static void apply(Shell shell) {
		shell.setFont(Fonts.getInstance().getDefaultFont());
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
	}
}

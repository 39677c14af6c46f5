package app.sync;

/**
 * The labels of the buttons that dialogs share.
 */
public final class ButtonLabels {

	private ButtonLabels() {
	}

	public static String next() {
		return Messages3.getString("dialog.next"); //$NON-NLS-1$
	}

	public static String cancel() {
		return Messages3.getString("dialog.cancel"); //$NON-NLS-1$
	}

	public static String done() {
		return Messages3.getString("dialog.done"); //$NON-NLS-1$
	}
}

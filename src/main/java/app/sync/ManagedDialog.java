package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A window the program opens at most once at a time: open brings an open one to the front. Its
 * state says whether it is active; closing the window clears it.
 */
public abstract class ManagedDialog {

	/** Whether the dialog is active, that is open or being opened. */
	public static final class State {
		private volatile boolean active;

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	private final State state = new State();
	private Shell shell;

	public State getState() {
		return state;
	}

	/** Opens the window on the UI thread's display, or brings the open one to the front. */
	public void open() {
		if (shell != null && !shell.isDisposed()) {
			shell.setVisible(true);
			shell.forceActive();
			return;
		}
		Display display = Display.getCurrent();
		shell = new Shell(display != null ? display : Display.getDefault(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(getTitle());
		shell.setLayout(new GridLayout(1, false));
		createContents(shell);
		shell.addListener(SWT.Dispose, e -> state.setActive(false));
		shell.pack();
		shell.open();
	}

	protected abstract String getTitle();

	/** Fills the window. */
	protected abstract void createContents(Composite parent);
}

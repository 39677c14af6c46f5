package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The model behind a dialog window that a view shows: its title and header, the button that
 * carries out its action (none by default) and the one that closes it. The view registers itself
 * (setView) and is told to show the model again by notifyUpdate; dispose is called when the
 * window goes away.
 */
public abstract class BaseDialog implements DialogModel {

	private final DialogContext actionButton;
	private volatile ListenerControl view;

	protected BaseDialog() {
		this(null);
	}

	/** actionButton: the label (title) and tooltip (message) of the button that carries out the action. */
	protected BaseDialog(DialogContext actionButton) {
		this.actionButton = actionButton;
	}

	@Override
	public abstract String getTitle();

	/** The header above the content; none by default. */
	public DialogHeader getHeader() {
		return null;
	}

	/** The header's message. */
	@Override
	public String getMessage() {
		DialogHeader header = getHeader();
		return header == null ? null : header.getMessage();
	}

	/** The button that carries out the dialog's action, or null for a dialog that only shows something. */
	public DialogContext getActionButton() {
		return actionButton;
	}

	/** The button that closes the dialog. */
	public DialogContext getCloseButton() {
		return new DialogContext(Messages3.getString("dialog.cancel"), null);
	}

	/** The view showing this dialog, or null before it is shown and after it is gone. */
	public ListenerControl getOwnerContext() {
		return view;
	}

	public void setView(ListenerControl view) {
		this.view = view;
	}

	/** Tells the view to show the model again, on the view's display thread. */
	protected void notifyUpdate() {
		final ListenerControl current = view;
		if (current != null && !current.isDisposed()) {
			AppHost.runIfWidgetAlive(current.getControl(), new Runnable() {
				public void run() {
					if (!current.isDisposed()) {
						current.updateView();
					}
				}
			});
		}
	}

	/**
	 * Shows a message in an information box over the shell, on the shell's display thread, so
	 * that it may be called from any thread; nothing is shown once the shell is gone.
	 */
	public void showMessage(final Shell shell, final String title, final String message) {
		AppHost.runIfWidgetAlive(shell, new Runnable() {
			public void run() {
				MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				box.setText(title == null ? "" : title);
				box.setMessage(message == null ? "" : message);
				box.open();
			}
		});
	}

	/** The window went away: the view is let go. */
	public void dispose() {
		view = null;
	}
}

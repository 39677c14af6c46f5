package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * What a dialog's footer needs to know about its dialog: title, message, help link, whether it
 * is shown and whether it may be confirmed. T is the type of the dialog's model. As the panel of
 * a page it is the context that the page's actions work in.
 */
public class DialogContext<T> implements LeafPanel {

	private final Shell parentShell;
	private final String title;
	private final String message;
	private String helpLink;
	private String againText;
	private boolean visible = true;

	public DialogContext() {
		this(null, null, null);
	}

	public DialogContext(String title, String message) {
		this(null, title, message);
	}

	public DialogContext(Shell parentShell, String title) {
		this(parentShell, title, null);
	}

	public DialogContext(Shell parentShell, String title, String message) {
		this.parentShell = parentShell;
		this.title = title;
		this.message = message;
	}

	public Shell getParentShell() {
		return parentShell;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getHelpLink() {
		return helpLink;
	}

	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}

	/** The label of the footer's "do not show again" check box; null when the dialog offers none. */
	public String getAgainText() {
		return againText;
	}

	public void setAgainText(String againText) {
		this.againText = againText;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Whether the dialog may be confirmed now; a context without conditions always may. */
	public boolean isConfirmEnabled() {
		return true;
	}
}

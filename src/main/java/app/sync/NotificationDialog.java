package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small notice window in the bottom right corner of the screen, near the tray: a title, a
 * message and a close button.
 */
public class NotificationDialog {

	private final String title;
	private final String message;

	public NotificationDialog(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/** Opens the notice on the display and returns; it stays until closed. */
	public Shell open(Display display) {
		final Shell shell = new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.TITLE | SWT.CLOSE);
		shell.setText(title == null ? "" : title);
		shell.setLayout(new GridLayout(1, false));
		createContents(shell);
		Button close = new Button(shell, SWT.PUSH);
		close.setText(SWT.getMessage("SWT_Close"));
		close.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		close.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(close);
		shell.pack();
		Point size = shell.getSize();
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		shell.setLocation(area.x + area.width - size.x, area.y + area.height - size.y);
		shell.open();
		return shell;
	}

	/** Adds the message; subclasses add their own controls after it. */
	protected void createContents(Composite parent) {
		Label text = new Label(parent, SWT.WRAP);
		text.setText(message == null ? "" : message);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 300;
		text.setLayoutData(data);
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A small window shown while work runs: an icon, a message and a running progress bar. It opens
 * when created, centred on its parent, and stays until close.
 */
public class BusyDialog {

	private final Shell shell;
	private final ImageHandle icon;

	public BusyDialog(Shell parent, ImageResource icon, String message) {
		this(parent, icon, message, SWT.PRIMARY_MODAL);
	}

	public BusyDialog(Shell parent, ImageResource icon, String message, int style) {
		this(parent, icon, message, style, true);
	}

	/**
	 * @param style modality of the window (SWT.APPLICATION_MODAL, SWT.PRIMARY_MODAL or SWT.NONE)
	 * @param closable whether the window has a close box
	 */
	public BusyDialog(Shell parent, ImageResource icon, String message, int style, boolean closable) {
		shell = new Shell(parent, SWT.TITLE | SWT.BORDER | style | (closable ? SWT.CLOSE : SWT.NONE));
		shell.setText(parent.getText());
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 15;
		layout.marginHeight = 15;
		layout.horizontalSpacing = 10;
		shell.setLayout(layout);

		this.icon = icon == null ? null : icon.load();
		Image image = this.icon == null ? null : this.icon.getImage();
		Label iconLabel = new Label(shell, SWT.NONE);
		iconLabel.setImage(image);
		iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));

		Label messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message == null ? "" : message);
		GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		messageData.widthHint = 300;
		messageLabel.setLayoutData(messageData);

		ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		shell.pack();
		Rectangle area = parent.getBounds();
		Rectangle size = shell.getBounds();
		shell.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
		shell.open();
	}

	/** Whether the window is gone, closed by the user or by close. */
	public boolean isClosed() {
		return shell.isDisposed();
	}

	/** Closes the window and frees its icon. */
	public void close() {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
		if (icon != null) {
			icon.dispose();
		}
	}
}

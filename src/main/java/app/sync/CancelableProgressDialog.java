package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A window over a dialog while its work runs: the model's title and message, a running progress
 * bar and a Cancel button that cancels the model's monitor. It closes itself when the monitor is
 * done.
 */
public class CancelableProgressDialog {

	private final Shell parent;
	private final ProgressDialogModel<?> model;
	private Shell shell;

	public CancelableProgressDialog(Shell parent, ProgressDialogModel<?> model) {
		this.parent = parent;
		this.model = model;
	}

	public void open() {
		shell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.PRIMARY_MODAL);
		shell.setText(model.getTitle() == null ? "" : model.getTitle());
		shell.setLayout(new GridLayout(1, false));
		Label message = new Label(shell, SWT.WRAP);
		message.setText(model.getMessage() == null ? "" : model.getMessage());
		GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		messageData.widthHint = 300;
		message.setLayoutData(messageData);
		new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages3.getString("dialog.cancel"));
		cancel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				model.getMonitor().cancel();
			}
		});
		final Shell window = shell;
		model.getMonitor().setChangeListener(new Runnable() {
			public void run() {
				AppHost.runOnDisplay(window.getDisplay(), new Runnable() {
					public void run() {
						if (model.getMonitor().isFinished() && !window.isDisposed()) {
							window.dispose();
						}
					}
				});
			}
		});
		shell.pack();
		Rectangle area = parent.getBounds();
		Rectangle size = shell.getBounds();
		shell.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
		shell.open();
	}
}

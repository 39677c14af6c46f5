package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the bandwidth measurement's progress from the model's monitor. When the measurement ends
 * it closes, enables the guess button again, shows the connection page's new values and tells of
 * a problem; Cancel stops the measurement.
 */
class MeasurementProgressDialog {

	final BandwidthGuessListener listener;

	private final Shell shell;

	private final ProgressBar bar;

	private final ProgressDialogModel model;

	private final Button button;

	MeasurementProgressDialog(BandwidthGuessListener listener, Shell parent, ProgressDialogModel model, Button button) {
		this.listener = listener;
		this.model = model;
		this.button = button;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		shell.setText(model.getTitle());
		shell.setLayout(new GridLayout(1, false));
		ButtonFactory.createLabel(shell, model.getMessage());
		bar = new ProgressBar(shell, SWT.HORIZONTAL);
		GridData barData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		barData.widthHint = 300;
		bar.setLayoutData(barData);
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages3.getString("dialog.cancel")); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		final DialogMonitor monitor = model.getMonitor();
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				monitor.cancel();
			}
		});
		// Closed by the user before the end: the measurement stops and the button is back.
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (!monitor.isFinished()) {
					monitor.cancel();
					if (!MeasurementProgressDialog.this.button.isDisposed()) {
						MeasurementProgressDialog.this.button.setEnabled(true);
					}
				}
			}
		});
		monitor.setChangeListener(new Runnable() {
			public void run() {
				AppHost.runIfWidgetAlive(shell, new Runnable() {
					public void run() {
						update();
					}
				});
			}
		});
	}

	void open() {
		shell.pack();
		shell.open();
	}

	private void update() {
		DialogMonitor monitor = model.getMonitor();
		bar.setSelection(monitor.getPercent());
		if (!monitor.isFinished()) {
			return;
		}
		shell.dispose();
		if (!button.isDisposed()) {
			button.setEnabled(true);
		}
		if (!listener.pane.isDisposed()) {
			listener.pane.updateFields();
		}
		if (monitor.getProblem() instanceof FeedbackException) {
			AppHost.getMainWindow().showError((FeedbackException) monitor.getProblem());
		}
	}
}

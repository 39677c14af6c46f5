package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The hint that the program keeps running in the tray after its last window closed. Its check box
 * hides the hint from then on, in the account's UI settings.
 */
class StillRunningDialog extends NotificationDialog {

	final SystrayManager manager;
	private final AccountSettings settings;

	StillRunningDialog(SystrayManager manager, String title, String message, AccountSettings settings) {
		super(title, message);
		this.manager = manager;
		this.settings = settings;
	}

	@Override
	protected void createContents(Composite parent) {
		super.createContents(parent);
		final Button hide = new Button(parent, SWT.CHECK);
		hide.setText(Messages3.getString("Systray.stillRunning_hide"));
		hide.addListener(SWT.Selection, e -> settings.getUiSettings().setStillRunningHintHidden(hide.getSelection()));
	}
}

package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The share-on-web dialog's change button, shown for a public or directly shared item: changes its
 * access to a new key, as OK does for an item not yet shared.
 */
class ChangeButtonListener extends SelectionAdapter {

	private final ShareOnWebDialog dialog;

	ChangeButtonListener(final ShareOnWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		dialog.sharePassword = new SharePassword();
		dialog.getFooter().getOkButton().setEnabled(false);
		final BusyDialog busyDialog = new BusyDialog(dialog.getShell(), new ImageResource("statusbar/lock.png"), Messages3.getString("ShareDialog.ChangingAccessright"), 65536);
		Scheduler.worker.execute(new ChangeAccessTask(dialog, busyDialog));
	}
}

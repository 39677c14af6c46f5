package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The status window of the logged-in account, opened from the tray: connection state, transfer
 * rates and which transfers are paused, as of its opening.
 */
class AccountStatusView extends ManagedDialog {

	private final ItemRequest account;

	AccountStatusView(ItemRequest account) {
		this.account = account;
	}

	@Override
	protected String getTitle() {
		return Messages3.getString("Systray.17");
	}

	@Override
	protected void createContents(Composite parent) {
		addLine(parent, connectionText());
		if (Services.getConnectionMonitor().getState() == ConnectionState.ONLINE) {
			addLine(parent, Messages3.getString("Systray.upanddown", Services.getTrafficStats().getUploadRate(),
					Services.getTrafficStats().getDownloadRate()));
		}
		if (AppRegistry.getInstance().getUploadScheduler().isPaused()) {
			addLine(parent, Messages3.getString("Systray.UploadsPaused"));
		}
		if (AppRegistry.getInstance().getDownloadScheduler().isPaused()) {
			addLine(parent, Messages3.getString("Systray.DownloadsPaused"));
		}
	}

	private String connectionText() {
		switch (Services.getConnectionMonitor().getState()) {
		case ONLINE:
			return Messages3.getString("Systray.3");
		case OFFLINE:
			return Messages3.getString("Systray.2");
		default:
			return Messages3.getString("Systray.1");
		}
	}

	private static void addLine(Composite parent, String text) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
}

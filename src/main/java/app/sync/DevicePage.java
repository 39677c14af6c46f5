package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.widgets.Composite;

/**
 * The page of the device configuration dialog for an administrator of the device: the device's
 * users, each with a new password to apply, or to be removed.
 */
public class DevicePage extends ConfigPage {

	protected final RoofDevice device;

	/** The session and the view of the device are not needed by the users pane. */
	public DevicePage(Session2 session, RoofDevice device, DeviceView deviceView) {
		this.device = device;
	}

	/** Reads the users from the device; throws when the device can't be asked. */
	@Override
	public void createContents(Composite parent) throws FeedbackException {
		new UsersConfigurationPagePane(parent, device);
	}
}

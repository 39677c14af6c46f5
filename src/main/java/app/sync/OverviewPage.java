package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.widgets.Composite;

/**
 * The first page of the device configuration dialog: the device's name and its connection, on
 * the general pane.
 */
public class OverviewPage extends ConfigPage {

	private final DeviceView deviceView;

	/** The account's store is not shown on this page; the device is shown through its view. */
	public OverviewPage(FragmentStore store, RoofDevice device, DeviceView deviceView) {
		this.deviceView = deviceView;
	}

	@Override
	public void createContents(Composite parent) {
		new GeneralConfigurationPagePane(parent, deviceView);
	}
}

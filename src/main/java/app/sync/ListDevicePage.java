package app.sync;

/**
 * The device page of a dialog opened in list mode; it shows the same users pane.
 */
public class ListDevicePage extends DevicePage {

	public ListDevicePage(Session2 session, RoofDevice device, DeviceView deviceView) {
		super(session, device, deviceView);
	}
}

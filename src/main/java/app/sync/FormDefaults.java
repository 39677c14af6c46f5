package app.sync;

/**
 * The tabs of the device configuration dialog, in their order: the device's general settings,
 * then its users.
 */
final class FormDefaults {

	private FormDefaults() {
	}

	static String[] labels() {
		return new String[] { Messages3.getString("RoofConfigureDevice.tab.general"),
				Messages3.getString("RoofConfigureDevice.tab.users") };
	}

	static Image2[] icons() {
		return new Image2[] { ImageFactory.getDeviceImage(null, 16, true), ImageFactory.getGroupAccessIcon() };
	}
}

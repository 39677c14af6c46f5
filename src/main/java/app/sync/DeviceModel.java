package app.sync;

/**
 * The model of the device dialog (DialogService.open).
 */
public class DeviceModel extends TextDialogModel {

	public DeviceModel(String title, String message) {
		super(title, message);
	}
}

package app.sync;

/**
 * The model of the location dialog opened on a path (DialogService.open).
 */
public class LocationModel extends TextDialogModel {

	public LocationModel(String title, String message) {
		super(title, message);
	}
}

package app.sync;

/**
 * The model of the volume dialog (DialogService.open).
 */
public class VolumeModel extends TextDialogModel {

	public VolumeModel(String title, String message) {
		super(title, message);
	}
}

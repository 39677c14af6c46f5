package app.sync;

/**
 * The model of a folder action dialog (DialogService.open) over an ActionHost.
 */
public class FolderActionModel extends TextDialogModel {

	public FolderActionModel(String title, String message) {
		super(title, message);
	}
}

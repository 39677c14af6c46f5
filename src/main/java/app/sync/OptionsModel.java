package app.sync;

/**
 * The folder option an options pane shows: the picker over which the user browses for the
 * folder, and the text shown while none is chosen. The option can be reset while the picker holds
 * a valid folder.
 */
public class OptionsModel {

	private final FolderSelectionFacade rootFolder;
	private final String defaultText;

	public OptionsModel(FolderSelectionFacade rootFolder, String defaultText) {
		this.rootFolder = rootFolder;
		this.defaultText = defaultText;
	}

	public FolderSelectionFacade getRootFolder() {
		return rootFolder;
	}

	/** The chosen folder's name when chosen is true and a valid folder is chosen; else the default text. */
	public String getDisplayText(boolean chosen) {
		return chosen && isResettable() ? rootFolder.getSelectedFolder().getDisplayName() : defaultText;
	}

	public boolean isResettable() {
		return rootFolder.validate() == null;
	}
}

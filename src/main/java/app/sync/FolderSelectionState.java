package app.sync;

/**
 * Where the folder picker's tree stands: its current folder, and the host its errors are shown on.
 */
public class FolderSelectionState {

	private final ActionHost errors;

	private TreeNode currentFolder;

	FolderSelectionState(ActionHost errors) {
		this.errors = errors;
	}

	/** Where the picker's errors are shown. */
	public ActionHost getErrors() {
		return errors;
	}

	public TreeNode getCurrentFolder() {
		return currentFolder;
	}

	public void setCurrentFolder(TreeNode currentFolder) {
		this.currentFolder = currentFolder;
	}

	/**
	 * The current folder's name, as a new folder's name prompt shows it.
	 *
	 * @throws ItemException when no folder is current
	 */
	public String getDisplayName() throws ItemException {
		if (currentFolder == null) {
			throw new ItemException(Messages3.getString("FolderSelectionFacade.noFolder")); //$NON-NLS-1$
		}
		return currentFolder.getDisplayName();
	}
}

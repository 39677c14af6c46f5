package app.sync;

/**
 * Shown names of the file actions that name themselves through a constant rather than their own
 * message key; each is read from the messages as FolderSyncAction reads its name.
 */
final class ActionName {

	static final String FILE_UPLOAD = Messages3.getString("FileUploadAction.name");
	static final String USE_AS_FOLDER_THUMB = Messages3.getString("FileUseAsFolderThumbAction.name");
	static final String RESTORE_PARENT = Messages3.getString("FileRestoreAction.name");
	static final String REMOVE_BLOCK = Messages3.getString("FileRemoveBlockAction.name");

	private ActionName() {
	}
}

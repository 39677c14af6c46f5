package app.sync;

import java.io.File;

/**
 * What the "synchronize folder" dialog asks for: the cloud folder (the source), the local folder
 * path and how the two are kept alike. getResult checks the local folder as it is typed.
 */
public class FolderSyncRequest implements DialogModel {

	private LinkedFileItem source;

	/** The local folder as typed; blank until the user chose one. */
	String folderPath;

	SyncMode syncMode = SyncMode.SYNC_TWO_WAY;

	@Override
	public String getTitle() {
		return Messages3.getString("FileSynchronizeLanladexFolderAction.name");
	}

	@Override
	public String getMessage() {
		return source == null ? null : source.getDisplayName();
	}

	public void setSource(LinkedFileItem source) {
		this.source = source;
	}

	public String getLocalPath() {
		return folderPath;
	}

	public SyncMode getSyncMode() {
		return syncMode;
	}

	/**
	 * The check of the local folder: null when nothing is wrong (no folder yet, a folder that does
	 * not exist yet or an empty one), an error for a path that is not a folder, a warning when the
	 * local folder already holds files.
	 */
	public ValidationResult getResult() {
		if (Texts.isBlank(folderPath)) {
			return null;
		}
		File dir = new File(folderPath);
		if (!dir.exists()) {
			return null;
		}
		if (!dir.isDirectory()) {
			return new ValidationResult(Level.ERROR,
					Messages3.getString("NewSynchronizationsFacade.error.notafolder", dir.getAbsolutePath()));
		}
		String[] children = dir.list();
		if (children != null && children.length > 0) {
			return new ValidationResult(Level.WARNING,
					Messages3.getString("NewSynchronizationsFacade.warning.notempty"));
		}
		return null;
	}

	@Override
	public ValidationResult validate() {
		return getResult();
	}
}

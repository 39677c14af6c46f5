/*
 * Creates a status folder in the user's home directory the first time the action runs, and fills
 * it through StatusFiles. A failed fill deletes the folder.
 */
package app.sync;

import java.io.File;
import java.io.IOException;

public class StatusDirectoryAction extends ActionBase {

	@Override
	protected void perform(final ActionContext context, int actionFlags) {
		File statusDir = new File(System.getProperty("user.home")
				+ "/acmedrive_status");
		// An existing folder is never filled again, so the cleanup below is what lets a failed
		// attempt be retried.
		if (!statusDir.exists()) {
			statusDir.mkdirs();
			try {
				StatusFiles.populate(statusDir);
			} catch (IOException ex) {
				ex.printStackTrace();
				// Remove the partly populated directory so population is attempted again next time.
				deleteTree(statusDir);
			}
		}
	}

	/**
	 * Deletes depth-first so that each directory is empty before its own delete; listFiles gives
	 * null for a plain file.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

}

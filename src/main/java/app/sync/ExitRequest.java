package app.sync;

/**
 * Asks the program to end; with updateInstall the update that has been fetched is installed as it
 * ends.
 */
public class ExitRequest {

	private final boolean updateInstall;

	public ExitRequest(boolean updateInstall) {
		this.updateInstall = updateInstall;
	}

	public boolean isUpdateInstall() {
		return updateInstall;
	}
}

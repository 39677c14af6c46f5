package app.sync;

import java.io.File;

/**
 * The session's state: once the program's context is set up, available while its data folder can
 * be written.
 */
public class SessionStateHandler extends DefaultStateHandler {

	@Override
	public boolean isAvailable() {
		if (!AppContext3.isInitialized()) {
			return true;
		}
		File dataDir = AppContext3.get().getPaths().getDataDir();
		return dataDir.isDirectory() && dataDir.canWrite();
	}
}

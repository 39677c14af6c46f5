package app.sync;

/**
 * The program's host as code without a window of its own sees it: its service registry, and
 * operations run with a progress display.
 */
public interface AppHostProvider {

	/**
	 * The running host, whether or not its main window is up yet.
	 */
	static AppHostProvider getNonWindowedInstance() {
		return AppHost.getInstance();
	}

	Registry getRegistry();

	/**
	 * Runs the operation while its progress is shown and returns the node it produced.
	 */
	FileNode runOperation(Operation operation) throws CancelException2;
}

package app.sync;

/**
 * Restarts the program so that a changed setting (the local data folder) takes effect: the usual
 * exit checks run first, and the program starts again with its command line.
 */
class RestartTask implements Runnable {

	final LocalDataPathFacade facade;

	RestartTask(LocalDataPathFacade facade) {
		this.facade = facade;
	}

	@Override
	public void run() {
		AppHost.confirmExit(true);
	}
}

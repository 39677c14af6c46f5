package app.sync;

/**
 * Shows what the properties page's runner counted in the page's header: the size, the number of
 * files and folders, and how many items could not be read. The page's views are then told that
 * it has loaded.
 */
class PropertiesRunnerCallback {

	private final PropertiesPage page;

	PropertiesRunnerCallback(PropertiesPage page) {
		this.page = page;
	}

	/** Runs on the runner's thread when its walk has ended (completed or cancelled). */
	void onFinished(long bytes, long files, long folders, long failed) throws InterruptedException {
		String text = TimeFormat.formatSize(bytes) + ", " + files + " files, " + folders + " folders";
		if (failed > 0) {
			text += ", " + failed + " not readable";
		}
		page.getHeader().setText(text);
		page.markLoaded();
	}
}

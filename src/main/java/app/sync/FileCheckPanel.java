package app.sync;

/** What the file check page's view works in: the check whose counts, log and progress it shows. */
public class FileCheckPanel implements LeafPanel {

	private final FileChecker checker;

	public FileCheckPanel(final FileChecker checker) {
		this.checker = checker;
	}

	public FileChecker getChecker() {
		return this.checker;
	}
}

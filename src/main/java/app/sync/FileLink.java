package app.sync;

/**
 * A link to a file of a host's browser: the path it has there.
 */
public class FileLink {
	private final String path;

	public FileLink(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

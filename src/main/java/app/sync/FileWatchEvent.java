package app.sync;

import java.io.File;

/**
 * A change to one file below a watched folder.
 */
public class FileWatchEvent {

	private final File file;
	private final FileWatchEventType type;

	public FileWatchEvent(File file, FileWatchEventType type) {
		this.file = file;
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public FileWatchEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type + " " + file;
	}
}

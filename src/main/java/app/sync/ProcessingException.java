package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * A file of the local database or store that could not be read or written.
 * Unchecked: the download jobs catch it around code that declares none.
 */
public class ProcessingException extends RuntimeException {

	private final File file;

	public ProcessingException(final IOException cause, final File file) {
		super(cause.getMessage() + ": " + file, cause);
		this.file = file;
	}

	public ProcessingException(final String message, final Throwable cause, final File file) {
		super(message, cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}

package app.sync;

import java.io.IOException;

/**
 * A download that cannot be made: too few of the file's fragments can be fetched.
 */
public class DownloadNotSupportedException extends IOException {

	private static final long serialVersionUID = 1L;

	public DownloadNotSupportedException(String message) {
		super(message);
	}
}

package app.sync;

import java.io.IOException;

/**
 * A file could not be uploaded.
 */
public class UploadException extends IOException {

	public UploadException(String message) {
		super(message);
	}
}

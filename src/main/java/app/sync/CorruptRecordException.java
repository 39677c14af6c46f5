package app.sync;

import java.io.IOException;

/**
 * A record of a FileStore file whose bytes don't match the checksum written with them.
 */
public class CorruptRecordException extends IOException {

	public CorruptRecordException(String message) {
		super(message);
	}
}

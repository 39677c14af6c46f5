package app.sync;

import java.io.IOException;

/**
 * A transfer or conversion that broke off because its data could not be fetched or sent.
 */
public class ConversionAbort extends IOException {

	/**
	 * The I/O failure behind the abort: the cause when it is one, otherwise this abort itself.
	 */
	public IOException getIOException() {
		final Throwable cause = getCause();
		return cause instanceof IOException ? (IOException) cause : this;
	}
}

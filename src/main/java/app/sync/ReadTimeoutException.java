package app.sync;

/**
 * Stops a download that could not serve a read in time.
 */
public class ReadTimeoutException extends TransferException {

	private static final long serialVersionUID = 1L;

	private final String message;

	public ReadTimeoutException(String message) {
		super(message, TransferState.FAILED, PauseReason.TIMEOUT);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}

package app.sync;

/**
 * The status of a transfer at one moment: whether it is done, its state and the error it ended
 * with.
 */
public final class TransferStatus2 {

	private final boolean done;
	private final TransferState state;
	private final Exception error;

	public TransferStatus2(boolean done, TransferState state, Exception error) {
		this.done = done;
		this.state = state;
		this.error = error;
	}

	public boolean isDone() {
		return done;
	}

	public TransferState getState() {
		return state;
	}

	/** Null unless the transfer failed. */
	public Exception getError() {
		return error;
	}

	/**
	 * The error's message, or the state's name when there is no error.
	 */
	public String getMessage() {
		return error != null ? error.getMessage() : state.name();
	}
}

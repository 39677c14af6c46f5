package app.sync;

/**
 * Why a sync pair waits before it tries to set itself up again, with the result code its status
 * shows meanwhile.
 */
public class SuspendReason extends Exception {

	private final ResultCode code;

	public SuspendReason(String message, ResultCode code, Exception cause) {
		super(message, cause);
		this.code = code;
	}

	@Override
	public String toString() {
		return code + ": " + getMessage();
	}
}

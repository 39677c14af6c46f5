package app.sync;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * An item (file, folder, account element) that cannot be read or changed. The code is a set of
 * flags saying why: DELETED and NOT_FOUND (6, both, for an item that does not exist), NETWORK (8)
 * for a failed connection or a timeout, ACCESS_DENIED (16) for an item the remote side refuses,
 * NOT_AVAILABLE (32) for an item that is still loading. Code 0 is any other error.
 */
public class ItemException extends SyncAbortException {

	private static final int DELETED = 2;
	private static final int NOT_FOUND = 4;
	private static final int NETWORK = 8;
	private static final int ACCESS_DENIED = 16;
	private static final int NOT_AVAILABLE = 32;

	private final int code;

	public ItemException() {
		super();
		this.code = 0;
	}

	public ItemException(final String message) {
		this(null, message, 0);
	}

	/**
	 * A timeout as cause counts as a network error.
	 */
	public ItemException(final Throwable cause) {
		super(cause);
		this.code = codeOf(cause);
	}

	public ItemException(final Throwable cause, final String message) {
		this(cause, message, codeOf(cause));
	}

	public ItemException(final Throwable cause, final String message, final int code) {
		super(message, cause);
		this.code = code;
	}

	private static int codeOf(final Throwable cause) {
		return cause instanceof TimeoutException ? NETWORK : 0;
	}

	public boolean isDeleted() {
		return (code & DELETED) != 0;
	}

	public boolean isNotFound() {
		return (code & NOT_FOUND) != 0;
	}

	/**
	 * The remote side has the item but refuses it: it was deleted there or may not be read.
	 */
	public boolean isRemoteDeleted() {
		return (code & ACCESS_DENIED) != 0;
	}

	/**
	 * An item the user may not see, such as a group without access.
	 */
	public boolean isHiddenError() {
		return (code & ACCESS_DENIED) != 0;
	}

	public boolean isNetworkError() {
		return (code & NETWORK) != 0;
	}

	public boolean isConnectionFailure() {
		return isNetworkError();
	}

	/**
	 * A network error other than a timeout: the connection itself failed.
	 */
	public boolean isNetworkDown() {
		return isNetworkError() && !(getCause() instanceof TimeoutException);
	}

	public boolean isTimeout() {
		return isNetworkError() && getCause() instanceof TimeoutException;
	}

	/**
	 * The item is not there yet (still loading), so it is offline for now.
	 */
	public boolean isOffline() {
		return (code & NOT_AVAILABLE) != 0;
	}

	public boolean isTemporaryFailure() {
		return isOffline();
	}

	/**
	 * Network errors and items still loading may succeed when tried again.
	 */
	public boolean isRetryable() {
		return isNetworkError() || isTemporaryFailure();
	}

	public boolean isRecoverable() {
		return isRetryable();
	}

	public boolean isCausedByIo() {
		return getCause() instanceof IOException;
	}
}

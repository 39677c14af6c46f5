package app.sync;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

/**
 * ListenableFuture whose checked get reports failures as exceptions of type X.
 */
public interface CheckedFuture<V, X extends Exception> extends ListenableFuture<V> {

	/**
	 * Waits at most the given time. A timeout is thrown as is; interruption, cancellation and
	 * failure are mapped to X.
	 */
	V checkedGet(long timeout, TimeUnit unit) throws TimeoutException, X;

	/**
	 * Like checkedGet, but a timeout is mapped to X as well.
	 */
	V getResult(long timeout, TimeUnit unit) throws X;

	/**
	 * Waits without limit. Failures are mapped to X as in checkedGet and thrown without being
	 * declared.
	 */
	@SneakyThrows
	default V getResult() {
		return checkedGet(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
	}
}

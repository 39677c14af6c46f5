/*
 * A result future that is already failed and done from the moment it is built: the blocking reads
 * throw the stored failure at once (wrapped in ExecutionException for get, unwrapped for
 * getResult), and a listener gets onError synchronously on the caller's thread.
 */
package app.sync;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class FailedCommandFuture<R> implements AsyncResult<R> {
  private final ProtocolException2 failure;

  private final Command<?, R> resultSpec;
  private final long createdAt;

  public FailedCommandFuture(final Command<?, R> resultSpec, final ProtocolException2 failure) {
    this.resultSpec = resultSpec;
    this.failure = failure;
    this.createdAt = System.currentTimeMillis();
  }

  @Override
  public boolean cancel(final boolean mayInterruptIfRunning) {
    // Cancellation never applies, because the future is already complete.
    return false;
  }

  @Override
  public boolean isCancelled() {
    // can't be cancelled
    return false;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public R get() throws ExecutionException {
    throw new ExecutionException(failure);
  }

  @Override
  public R get(final long timeout, final TimeUnit unit) throws ExecutionException {
    throw new ExecutionException(failure);
  }

  @Override
  public R getResult() throws ProtocolException2 {
    throw failure;
  }

  @Override
  public void addListener(final ResultListener<R> listener) {
    listener.onError(failure);
  }

}

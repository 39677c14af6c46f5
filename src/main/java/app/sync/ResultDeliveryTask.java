/*
 * Runs on the client's executor and pushes one CommandFuture's results to one listener. Each round
 * it waits on its own monitor until the future offers a result, fails or is cancelled, then drains
 * and decodes everything queued. A failure or cancellation is then reported as a final onError.
 * The task ends quietly when the future is done with nothing left to deliver, or when interrupted.
 */
package app.sync;

import java.util.concurrent.CancellationException;

class ResultDeliveryTask implements Runnable {

  final CommandFuture future;
  private final ResultListener listener;

  public ResultDeliveryTask(final CommandFuture future, final ResultListener listener) {
    this.future = future;
    this.listener = listener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    try {
      while (true) {
        synchronized (this) {
          if (future.done && future.resultQueue.isEmpty() && future.failure == null && !future.cancelled) {

            return;
          }
          // The check and the wait share the monitor the future notifies, so a notify cannot slip
          // in between them.
          if (future.resultQueue.isEmpty() && future.failure == null && !future.cancelled) {
            this.wait();
          }
        }

        Object result = future.resultQueue.poll();

        try {
          while (result != null) {
            Object res = future.decodeResult(result);

            listener.onResult(res);
            result = future.resultQueue.poll();
          }
        } catch (ClassCastException e) {
          listener.onError(new ProtocolException2(e));
        }

        if (future.failure != null) {
          listener.onError(future.failure);
          return;
        } else if (future.cancelled) {
          listener.onError(new ProtocolException2(new CancellationException()));
          return;
        }

      }
    } catch (InterruptedException e) {
      // finished ...
      return;
    }
  }
}

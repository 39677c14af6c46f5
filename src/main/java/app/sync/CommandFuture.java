/*
 * Holds the outcome of one sent command, which the network side feeds through offerResult, fail
 * and setCancelled, and which is read either by blocking calls or by a single registered listener.
 * Results go into an unbounded queue, with a sentinel standing in for null because the queue
 * rejects null elements. Readers poll that queue in 200 ms slices, so they notice failure or
 * cancellation between polls. The volatile done, cancelled and failure fields are shared with
 * ResultDeliveryTask, which waits on its own monitor and is notified whenever new state arrives.
 * The blocking get methods throw once a listener is registered.
 */
package app.sync;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CommandFuture<R> implements AsyncResult<R> {

  /**
   * Queued in place of a null result; decodeResult turns it back into null.
   */
  private static final Object NULL_RESULT = new Object();

  final BlockingQueue<Object> resultQueue = new LinkedBlockingQueue<Object>();
  volatile ProtocolException2 failure;
  // done covers three states:
  // (1) completed
  // (2) failed
  // (3) cancelled
  volatile boolean done;
  volatile boolean cancelled;

  private volatile ResultDeliveryTask resultListener;

  private final Command<?, R> resultSpec;

  private final CommandClient owner;
  private final long createdAt;

  public CommandFuture(final Command<?, R> resultSpec, final CommandClient owner) {
    this.resultSpec = resultSpec;
    this.createdAt = System.currentTimeMillis();
    this.owner = owner;
  }

  @Override
  public boolean cancel(final boolean mayInterruptIfRunning) {
    // Asks the owner to send a cancel request, then waits on this monitor until setCancelled
    // notifies; the return value is the outcome setCancelled recorded from the server's reply.
    // Nothing is sent if the future is already done.
    if (!done) {
      synchronized (this) {
        owner.sendCancel(mayInterruptIfRunning, this);

        // Checked again under the lock so that a reply arriving between the first check and the
        // wait is not missed, since setCancelled notifies inside this same monitor.
        if (!done) {
          try {
            this.wait();
          } catch (InterruptedException e) {
            // ignore
          }
        }
      }
    }

    return cancelled;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public boolean isDone() {
    return done;
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    Object object = null;
    while (object == null) {
      if (failure != null) {
        throw new ExecutionException(failure);
      } else if (cancelled) {
        throw new CancellationException();
      }

      if (resultListener != null) {
        throw new IllegalStateException(
            "A ICommandResultListener was registered - sync and async methods cannot be used at the same time");
      }

      // Reached only when the future finished normally and every queued result was already taken,
      // e.g. a second get on a command that returns a single result.
      if (done && resultQueue.isEmpty() && failure == null && !cancelled) {
        throw new IllegalStateException("there are no more results");
      }
      // Bounded wait, so the loop checks failure and cancellation again about every 200 ms instead
      // of blocking forever on an empty queue.
      object = resultQueue.poll(200, TimeUnit.MILLISECONDS);
    }
    return decodeResult(object);
  }

  @Override
  public R get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {

    Object object = null;

    // Counts 200 ms polls: a 1 s timeout gives 1000 / 200 + 1 = 6 polls, so the real wait can
    // overrun by up to one poll, and a timeout under 200 ms still gets one poll.
    long maxPolls = (TimeUnit.MILLISECONDS.convert(timeout, unit) / 200) + 1;

    while (object == null && maxPolls-- > 0) {
      if (failure != null) {
        throw new ExecutionException(failure);
      } else if (cancelled) {
        throw new CancellationException();
      }

      if (resultListener != null) {
        throw new IllegalStateException(
            "A ICommandResultListener was registered - sync and async methods cannot be used at the same time");
      }
      if (done && resultQueue.isEmpty() && failure == null && !cancelled) {
        throw new IllegalStateException("there are no more results");
      }
      object = resultQueue.poll(200, TimeUnit.MILLISECONDS);
    }
    if (object == null) {
      throw new TimeoutException();
    }
    return decodeResult(object);
  }

  @Override
  public R getResult() throws InterruptedException, ProtocolException2 {
    Object object = null;
    while (object == null) {
      if (failure != null) {
        throw failure;
      } else if (cancelled) {
        throw new CancellationException();
      }

      if (resultListener != null) {
        throw new IllegalStateException(
            "A ICommandResultListener was registered - sync and async methods cannot be used at the same time");
      }

      if (done && resultQueue.isEmpty() && failure == null && !cancelled) {
        throw new IllegalStateException("there are no more results");
      }
      object = resultQueue.poll(200, TimeUnit.MILLISECONDS);
    }

    return decodeResult(object);
  }

  @Override
  public void addListener(final ResultListener<R> listener) {
    if (resultListener != null) {
      throw new IllegalStateException("A ICommandResultListener is already registered");
    }

    // The delivery task runs on the owner's executor and drains results as they are offered, which
    // is why only one listener may be registered.
    resultListener = new ResultDeliveryTask(this, listener);

    owner.getExecutor().submit(resultListener);
  }

  @SuppressWarnings("unchecked")
  final R decodeResult(Object object) {
    // After the sentinel is restored to null, the value is checked against the command's declared
    // result type, so a mismatched response fails here rather than at the caller's assignment.
    if (object == NULL_RESULT) {
      // substitute for Null
      return null;
    }
    // would throw ClassCastException
    if (resultSpec.getResultType().isInstance(object)) {
      return (R) object;
    } else {
      throw new ClassCastException("got response of type " + object.getClass().getName() + ", but should be "
          + resultSpec.getResultType().getName());
    }
  }

  /**
   * The result is queued before done is written, so a reader that sees done also sees the result;
   * with the default isFinalResult, every offer marks the future done.
   */
  void offerResult(final Object object) {
    if (object != null) {
      resultQueue.add(object);
    } else {
      resultQueue.add(NULL_RESULT);
    }

    done = isFinalResult(object);

    // Wakes the delivery task, which waits on its own monitor while the queue is empty.
    if (resultListener != null) {
      synchronized (resultListener) {
        resultListener.notify();
      }
    }
  }

  /**
   * Records the server's cancel outcome, marks the future done, and wakes both a thread blocked in
   * cancel and any delivery task.
   */
  void setCancelled(final boolean cancelled) {
    this.cancelled = cancelled;
    done = true;
    synchronized (this) {
      this.notify();
    }
    if (resultListener != null) {
      synchronized (resultListener) {
        resultListener.notify();
      }
    }
  }

  /**
   * Hook for subclasses whose commands yield several results; returning false keeps the future
   * open after an offer.
   */
  protected boolean isFinalResult(final Object object) {
    return true;
  }

  /**
   * Blocking readers notice the failure on their next poll; the delivery task is woken so it can
   * report the error.
   */
  void fail(final ProtocolException2 failure) {
    this.failure = failure;
    this.done = true;
    if (resultListener != null) {
      synchronized (resultListener) {
        resultListener.notify();
      }
    }
  }

}

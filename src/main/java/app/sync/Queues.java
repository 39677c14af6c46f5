/*
 * Factory for unbounded LinkedBlockingQueue instances.
 */
package app.sync;

import java.util.concurrent.LinkedBlockingQueue;

public final class Queues {

  private Queues() {
  }

  public static <E> LinkedBlockingQueue<E> newQueue() {
    return new LinkedBlockingQueue<E>();
  }
}

/*
 * Scheduled retry that fires a GENERAL event on the refresh task's owner for its element, ignoring
 * any ItemException the event raises.
 */
package app.sync;

class DelayedRetry implements Runnable {
  final RetryCallback callback;

  DelayedRetry(RetryCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      callback.task.owner.fireEvent(callback.task.owner.getElement(),
          EventType.GENERAL, null);
    } catch (final ItemException e) {
    }
  }
};

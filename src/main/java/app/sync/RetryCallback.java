/*
 * When onEnd or verify is called, reads the owner element's revision with force on and compares it
 * with expectedValue. On a mismatch it schedules a DelayedRetry through Scheduler.INSTANCE.
 */
package app.sync;

class RetryCallback implements NodeCallback {
  final RefreshTask2 task;
  private final int expectedValue;

  RetryCallback(RefreshTask2 task, final int expectedValue) {
    this.task = task;
    this.expectedValue = expectedValue;
  }

  @Override
  public void verify(final ElementNode n, final boolean progressed) {
    try {
      final int actualValue = task.owner.getElement().readRevision(true,
          task.owner.getRevisionData());
      if (actualValue != expectedValue) {
        // The arguments 0 and 2000 are passed as given; the retry fires a GENERAL event on the
        // owner.
        Scheduler.INSTANCE.schedule(0L, 2000, new DelayedRetry(this));
      }
    } catch (final ItemException | LoadException e) {
    }
  }

  @Override
  public void onEnd(final ElementNode n, final boolean progressed) {
    verify(n, progressed);
  }

  @Override
  public void onBegin(final ElementNode n) {
  }
};

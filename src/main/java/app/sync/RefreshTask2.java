/*
 * Runnable that refreshes a node from the node's own children source, with a RetryCallback that
 * compares the owner's revision against expectedValue.
 */
package app.sync;

class RefreshTask2 implements Runnable {
  final NodeContent owner;
  private final ElementNode n;
  private final int expectedValue;

  RefreshTask2(final NodeContent owner, final ElementNode n, final int expectedValue) {
    this.owner = owner;
    this.n = n;
    this.expectedValue = expectedValue;
  }

  @Override
  public void run() {
    n.refresh(n.getChildrenSource(), new RetryCallback(this, expectedValue));
  }
};

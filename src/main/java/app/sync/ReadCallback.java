/*
 * Node callback that, on begin and on verify, reads the owner element's revision with the stored
 * force flag and an empty byte array, and passes it to the sink.
 */
package app.sync;

class ReadCallback implements NodeCallback {
  final NodeContent owner;
  private final Sink sink;
  private final boolean force;

  ReadCallback(final NodeContent owner, final Sink sink, final boolean force) {
    this.owner = owner;
    this.sink = sink;
    this.force = force;
  }

  @Override
  public void onEnd(final ElementNode n, final boolean progressed) {
  }

  @Override
  public void verify(final ElementNode n, final boolean progressed) {
    try {
      sink.accept(owner.getElement().readRevision(force, new byte[0]));
    } catch (final ItemException | LoadException e) {
    } catch (final InterruptedException e) {
      // Restores the interrupt flag that catching the exception cleared.
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void onBegin(final ElementNode n) {
    verify(null, true);
  }
};

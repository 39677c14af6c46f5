/*
 * Base for futures that forward to a non-null listenable future given at construction;
 * getDelegate, asFuture and asObject all return that same delegate.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;

import java.util.concurrent.Future;

public abstract class FutureWrapper<V> extends AbstractFuture<V> {
  private final ListenableFuture<V> delegate;

  protected FutureWrapper(ListenableFuture<V> future_) {
    delegate = checkNotNull(future_);
  }

  @Override
  protected final ListenableFuture<V> getDelegate() {
    return delegate;
  }

  @Override
  protected Future    asFuture() {
    return this.getDelegate();
  }

  @Override
  protected Object    asObject() {
    return this.getDelegate();
  }
}

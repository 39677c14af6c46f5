/*
 * Static helpers for building and combining listenable futures: wrapping a future so its failures
 * map to a checked exception type, creating already-completed successful or failed futures,
 * gathering several futures into one list future, and attaching callbacks. Several methods only
 * forward under a second name.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;
import static app.sync.ExecutorUtil.directExecutor;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class Futures {

    private Futures() {
    }

    public static <V, X extends Exception> CheckedFuture<V, X> mapExceptions(
            ListenableFuture<V> future, ExceptionMapper<Exception, X> mapper) {
        // Rejects a null future up front; the returned checked future wraps it together with the
        // mapper.
        return new MappingFuture<V, X>(checkNotNull(future), mapper);
    }

    /** The name the roof library uses for mapExceptions. */
    public static <V, X extends Exception> CheckedFuture<V, X> makeChecked(
            ListenableFuture<V> future, ExceptionMapper<Exception, X> mapper) {
        return mapExceptions(future, mapper);
    }

    // Immediate futures

    public static <V> ListenableFuture<V> immediateSuccess(@Nullable V value) {
        // Completed before it is returned; a null value is allowed and becomes the result.
        final SettableFuture<V> future = SettableFuture.create();
        future.set(value);
        return future;
    }

    public static <V, X extends Exception> CheckedFuture<V, X> immediateSuccessTyped(
            @Nullable V value) {
        final SettableFuture<V> future = SettableFuture.create();
        future.set(value);
        // The underlying future has already succeeded, so it carries no failure for the mapper.
        return mapExceptions(future, new NullMapper<X>());
    }

    public static <V> ListenableFuture<V> immediateFailure(Throwable throwable) {
        // A null throwable is rejected before any future is made.
        checkNotNull(throwable);
        final SettableFuture<V> future = SettableFuture.create();
        future.setException(throwable);
        return future;
    }

    public static <V, X extends Exception> CheckedFuture<V, X> immediateFailureTyped(
            X throwable) {
        checkNotNull(throwable);
        // The same exception object both fails the inner future and is handed to the
        // FailureMapper.
        return mapExceptions(immediateFailure(throwable),
                new FailureMapper<V, X>(throwable));
    }

    /** The name the roof library uses for immediateSuccessTyped. */
    public static <V, X extends Exception> CheckedFuture<V, X> immediateCheckedFuture(
            @Nullable V value) {
        return immediateSuccessTyped(value);
    }

    /** The name the roof library uses for immediateFailureTyped. */
    public static <V, X extends Exception> CheckedFuture<V, X> immediateFailedCheckedFuture(
            X throwable) {
        return immediateFailureTyped(throwable);
    }

    private static final Function<ListenableFuture<Object>, Object> UNWRAP_FUNCTION = new UnwrapFunction();

    public static <V> ListenableFuture<List<V>> allAsList(
            Iterable<? extends ListenableFuture<? extends V>> futures) {
        return new AggregateFuture<V>(FutureIterables
                .copyOf(futures), false, directExecutor());
    }

    public static <V> void addCallback(ListenableFuture<V> future,
            FutureCallback<? super V> callback) {
        // Callbacks added without an executor run on the direct executor.
        addCallback(future, callback, directExecutor());
    }

    public static <V> void addCallback(ListenableFuture<V> future,
            FutureCallback<? super V> callback, Executor executor) {
        checkNotNull(callback);
        // The adapter is registered as a plain listener on the future, so the callback runs on the
        // given executor once the future completes.
        future.addListener(new CallbackAdapter(
                future, callback), executor);
    }

    /**
     * Orders constructors by the key ConstructorKeyFunction computes for each, highest key first.
     */
    private static final Ordering2<Constructor<?>> CONSTRUCTOR_ORDERING =
        Ordering2.natural().onResultOf(new ConstructorKeyFunction()).reverse();
}

package app.sync;

import javax.annotation.Nullable;

/**
 * Turns one value into another; Futures.mapExceptions uses it to turn a failure into the checked
 * exception of a CheckedFuture.
 */
public interface ExceptionMapper<F, T> {

	T apply(@Nullable F input);
}

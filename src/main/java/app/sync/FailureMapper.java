package app.sync;

import static app.sync.Checks.checkNotNull;

import javax.annotation.Nullable;

/**
 * Mapper for an already failed future: whatever the wait throws, the mapped exception is the one
 * the future failed with.
 */
class FailureMapper<V, X extends Exception> implements ExceptionMapper<Exception, X> {

	private final X failure;

	FailureMapper(X failure) {
		this.failure = checkNotNull(failure);
	}

	@Override
	public X apply(@Nullable Exception input) {
		return failure;
	}
}

package app.sync;

import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

/**
 * Takes the value out of a future, waiting for it if needed. A failure is rethrown as a
 * CompletionException with the original cause.
 */
class UnwrapFunction implements Function<ListenableFuture<Object>, Object> {

	@Override
	@Nullable
	public Object apply(@Nullable ListenableFuture<Object> input) {
		try {
			return CallbackAdapter.getDone(input);
		} catch (ExecutionException e) {
			throw new CompletionException(e.getCause());
		}
	}
}

package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Future of the values of several futures, in their order. It completes when every input is done.
 * When allMustSucceed is false, an input that failed or was cancelled gives null in the list; when
 * true, the first such input fails (or cancels) the whole list.
 */
class AggregateFuture<V> extends FutureWrapper<List<V>> {

	private final SettableFuture<List<V>> result;
	private final List<? extends ListenableFuture<? extends V>> futures;
	private final boolean allMustSucceed;
	private final List<V> values;
	private int remaining;

	AggregateFuture(List<? extends ListenableFuture<? extends V>> futures, boolean allMustSucceed,
			Executor listenerExecutor) {
		this(futures, allMustSucceed, listenerExecutor, SettableFuture.<List<V>>create());
	}

	private AggregateFuture(List<? extends ListenableFuture<? extends V>> futures,
			boolean allMustSucceed, Executor listenerExecutor, SettableFuture<List<V>> result) {
		super(result);
		this.result = result;
		this.futures = futures;
		this.allMustSucceed = allMustSucceed;
		this.values = new ArrayList<V>(Collections.<V>nCopies(futures.size(), null));
		this.remaining = futures.size();

		if (futures.isEmpty()) {
			result.set(Collections.unmodifiableList(new ArrayList<V>()));
			return;
		}
		for (int i = 0; i < futures.size(); i++) {
			final int index = i;
			futures.get(i).addListener(new Runnable() {
				@Override
				public void run() {
					collect(index);
				}
			}, listenerExecutor);
		}
	}

	private void collect(int index) {
		V value = null;
		try {
			value = CallbackAdapter.getDone(futures.get(index));
		} catch (ExecutionException e) {
			if (allMustSucceed) {
				result.setException(e.getCause());
				return;
			}
		} catch (RuntimeException e) {
			// CancellationException, or a failing get.
			if (allMustSucceed) {
				if (futures.get(index).isCancelled()) {
					result.cancel(false);
				} else {
					result.setException(e);
				}
				return;
			}
		}
		final List<V> done;
		synchronized (values) {
			values.set(index, value);
			if (--remaining > 0) {
				return;
			}
			done = Collections.unmodifiableList(new ArrayList<V>(values));
		}
		result.set(done);
	}
}

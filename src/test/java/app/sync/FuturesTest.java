package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FuturesTest {

	/** Records what a FutureCallback received. */
	static final class Recorder<V> implements FutureCallback<V> {
		Object[] got;

		@Override
		public void onSuccess(V result) {
			got = new Object[] { "success", result };
		}

		@Override
		public void onFailure(Throwable t) {
			got = new Object[] { "failure", t };
		}
	}

	@Test
	void callbackGetsTheValueOrTheOriginalCause() {
		SettableFuture<String> ok = SettableFuture.create();
		Recorder<String> onOk = new Recorder<String>();
		Futures.addCallback(ok, onOk);
		assertNull(onOk.got);
		ok.set("value");
		assertArrayEquals(new Object[] { "success", "value" }, onOk.got);

		// Callers such as the invokers pass onFailure's throwable straight on, so it must be the
		// cause itself, not an ExecutionException around it.
		IllegalStateException cause = new IllegalStateException("boom");
		Recorder<String> late = new Recorder<String>();
		ListenableFuture<String> failed = Futures.immediateFailure(cause);
		Futures.addCallback(failed, late);
		assertArrayEquals(new Object[] { "failure", cause }, late.got);
	}

	@Test
	void mappedFutureThrowsTheMappedException() throws Exception {
		SettableFuture<Integer> future = SettableFuture.create();
		CheckedFuture<Integer, IllegalArgumentException> checked = Futures.mapExceptions(future,
				new ExceptionMapper<Exception, IllegalArgumentException>() {
					@Override
					public IllegalArgumentException apply(Exception input) {
						return new IllegalArgumentException(input.getCause());
					}
				});
		IllegalStateException cause = new IllegalStateException("boom");
		future.setException(cause);
		IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class,
				() -> checked.checkedGet(1, TimeUnit.SECONDS));
		assertSame(cause, thrown.getCause());

		IllegalArgumentException given = new IllegalArgumentException("given");
		CheckedFuture<String, IllegalArgumentException> immediate = Futures.immediateFailureTyped(given);
		assertSame(given, assertThrows(IllegalArgumentException.class,
				() -> immediate.checkedGet(1, TimeUnit.SECONDS)));
		assertEquals("v", Futures.<String, IllegalArgumentException>immediateSuccessTyped("v")
				.checkedGet(1, TimeUnit.SECONDS));
	}

	@Test
	void listCompletesAfterAllInputsAndFailedInputsGiveNull() throws Exception {
		SettableFuture<String> first = SettableFuture.create();
		SettableFuture<String> second = SettableFuture.create();
		ListenableFuture<List<String>> all = Futures.allAsList(Arrays.asList(first, second));
		second.setException(new IllegalStateException("load failed"));
		assertEquals(false, all.isDone());
		first.set("a");
		// The cache copy task reads a null entry as "this block failed, ask its own future".
		assertEquals(Arrays.asList("a", null), all.get());
		assertThrows(ExecutionException.class, () -> second.get());
	}
}

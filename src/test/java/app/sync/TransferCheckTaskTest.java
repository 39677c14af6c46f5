package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TransferCheckTaskTest {

	@Test
	void aFailedCheckGoesToTheCallbackAndTheOperationIsDoneAfter() {
		final List<String> events = new ArrayList<String>();
		final Exception problem = new IllegalStateException("gone");
		CheckedOperation operation = new CheckedOperation() {
			public void check() throws Exception {
				throw problem;
			}

			public void done() {
				events.add("done");
			}
		};
		final Exception[] reported = new Exception[1];
		CheckCallback callback = new CheckCallback() {
			public void onSuccess(CheckedOperation op) {
				events.add("success");
			}

			public boolean onError(Exception e) {
				reported[0] = e;
				events.add("error");
				return true;
			}
		};

		new TransferCheckTask(new OperationTask(operation), true, callback).run();

		assertSame(problem, reported[0]);
		assertEquals(List.of("error", "done"), events);
	}
}

package app.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts the entries of a background job that handles a known number of items: each item records
 * one entry, with the error it ended with or null. The errors are logged once all entries are in.
 */
class CompletionLatch {
	private static final Logger log = LoggerFactory.getLogger(CompletionLatch.class);

	private final CountDownLatch remaining;
	private final List<FeedbackException> errors = new ArrayList<FeedbackException>();
	private boolean reported;

	CompletionLatch(int count) {
		remaining = new CountDownLatch(count);
	}

	/** Records the entry of one item; error is null when the item succeeded. */
	void record(FeedbackException error) {
		if (error != null) {
			synchronized (errors) {
				errors.add(error);
			}
		}
		remaining.countDown();
	}

	/**
	 * Waits until every item has recorded its entry, then reports the errors. An interrupt ends the
	 * wait early and is kept on the thread.
	 */
	void await() {
		try {
			remaining.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		check();
	}

	/** Reports the errors once every item has recorded its entry; before that it does nothing. */
	void check() {
		if (remaining.getCount() > 0) {
			return;
		}
		synchronized (errors) {
			if (reported) {
				return;
			}
			reported = true;
			for (FeedbackException error : errors) {
				log.warn("{}", error.getMessage(), error);
			}
		}
	}
}

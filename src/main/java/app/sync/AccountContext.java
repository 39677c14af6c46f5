package app.sync;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * What the elements of the logged-in account are read for: the account, the executor their
 * background work runs on, and the queue of changed elements that are to be written to the store.
 */
public class AccountContext {

	private final Account account;

	private final ExecutorService executor;

	private final BlockingQueue<Result> changes;

	public AccountContext(Account account, ExecutorService executor, BlockingQueue<Result> changes) {
		this.account = account;
		this.executor = executor;
		this.changes = changes;
	}

	public Account getAccount() {
		return account;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	/** Hands a changed element to the writer of the store, waiting while its queue is full. */
	public void write(Result element) throws InterruptedException {
		changes.put(element);
	}
}

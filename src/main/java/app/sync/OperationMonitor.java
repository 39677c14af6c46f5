package app.sync;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one {@link Operation} for the window that shows its progress and lets the caller wait for
 * its node. A failure or a cancel reaches the waiting caller as CancelException2.
 */
public class OperationMonitor implements Runnable {

	private final Operation operation;

	private final Completion completion = new Completion();

	private volatile FileNode result;

	private volatile CancelException2 failure;

	private volatile Thread worker;

	public OperationMonitor(Operation operation) {
		this.operation = operation;
	}

	@Override
	public void run() {
		worker = Thread.currentThread();
		try {
			result = operation.run();
		} catch (CancelException2 e) {
			failure = e;
		} catch (Exception e) {
			failure = new CancelException2(e);
		} finally {
			worker = null;
			completion.latch.countDown();
		}
	}

	/**
	 * Cancels the operation: the waiting caller gets CancelException2 at once and a running
	 * operation is interrupted.
	 */
	public void cancel() {
		if (completion.latch.getCount() == 0) {
			return;
		}
		failure = new CancelException2();
		Thread running = worker;
		if (running != null) {
			running.interrupt();
		}
		completion.latch.countDown();
	}

	public Completion getCompletion() {
		return completion;
	}

	/**
	 * The node the operation produced; null before it has ended.
	 */
	public FileNode getResult() {
		return result;
	}

	/**
	 * The end of the operation, for the caller that waits for it.
	 */
	public class Completion {

		final CountDownLatch latch = new CountDownLatch(1);

		/**
		 * Blocks until the operation has ended; throws its cancel or failure. An interrupt of the
		 * waiting thread counts as a cancel.
		 */
		public void await() throws CancelException2 {
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new CancelException2(e);
			}
			CancelException2 problem = failure;
			if (problem != null) {
				throw problem;
			}
		}
	}
}

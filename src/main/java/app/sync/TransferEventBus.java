package app.sync;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of the transfer events that the upload channels handle in order.
 */
public class TransferEventBus {

	private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	public BlockingQueue<Runnable> getQueue() {
		return queue;
	}
}

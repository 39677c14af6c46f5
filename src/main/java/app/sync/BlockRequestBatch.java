package app.sync;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Sends requests for the fragments of files that downloads could not get, and on close waits
 * for their answers: each callback hears of its request's failure, then of the end of the batch.
 */
public class BlockRequestBatch extends BaseSender {

	/** How long close waits for all answers together. */
	private static final int TIMEOUT = 30000;

	private final ArrayList<BatchCallback> callbacks = new ArrayList<BatchCallback>();
	private final ArrayList<BytesResult> replies = new ArrayList<BytesResult>();

	public BlockRequestBatch(SenderContext transport) {
		super(transport);
	}

	public void requestBlocks(BatchCallback callback, FileHash file, short[] fragments) {
		BytesResult reply = new BytesResult();
		transport.send(new FragmentRepairMessage(file, fragments), reply);
		callbacks.add(callback);
		replies.add(reply);
	}

	/**
	 * Waits for the answers, at most thirty seconds in all; an answer that did not come in time
	 * counts as a failure.
	 */
	public void close() {
		long deadline = Clock.milliTime() + TIMEOUT;
		for (int i = 0; i < replies.size(); i++) {
			BytesResult reply = replies.get(i);
			BatchCallback callback = callbacks.get(i);
			try {
				reply.awaitBytes((int) Math.max(1, deadline - Clock.milliTime()));
			} catch (TimeoutException e) {
				ConversionAbort abort = new ConversionAbort();
				abort.initCause(e);
				callback.onData(abort);
			} catch (RuntimeException e) {
				if (!(e.getCause() instanceof IndexException))
					throw e;
				callback.onError((IndexException) e.getCause());
			}
			callback.onFinished();
		}
		replies.clear();
		callbacks.clear();
	}
}

package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Walks, batch by batch, the blob usages the server charges an account for. The usages handed
 * out are kept: those the caller never confirms are the account's orphans.
 */
public class UsageIterator {

	private final ChildKey account;

	private final int timeout;

	private final int batchSize;

	private final List<BlobUsage> handedOut = new ArrayList<BlobUsage>();

	private boolean more = true;

	/**
	 * @param timeout how long the account and each batch are waited for, in ms
	 * @param batchSize the most usages asked for at a time
	 * @throws ItemException if the account's element can't be loaded
	 */
	public UsageIterator(final ElementHandler account, final AppRegistry registry, final long timeout, final int batchSize) throws ItemException {
		account.awaitLoaded((int) timeout);
		this.account = account.getId();
		this.timeout = (int) timeout;
		this.batchSize = batchSize;
	}

	public synchronized boolean hasMore() {
		return this.more;
	}

	/**
	 * The next batch from the server; a batch shorter than asked for is the last.
	 *
	 * @throws IOException when there is no connection to the server or it does not answer in time
	 * @throws IndexException when the server refuses the request
	 */
	public List<BlobUsage> nextBatch() throws IOException, IndexException {
		final SharedProxy proxy = SharedProxy.getInstance();
		if (!proxy.getStatus().isOnline()) {
			throw new IOException("No connection to the server");
		}
		final BlockingResult<List<BlobUsage>> reply = new BlockingResult<List<BlobUsage>>();
		final long start;
		synchronized (this) {
			start = this.handedOut.size();
		}
		proxy.send(new UsageListMessage(this.account, start, this.batchSize), reply);
		final List<BlobUsage> batch;
		try {
			batch = reply.awaitWithTimeout(this.timeout);
		} catch (final TimeoutException e) {
			throw new IOException("The server did not send the usages in time");
		}
		synchronized (this) {
			this.handedOut.addAll(batch);
			this.more = batch.size() >= this.batchSize;
		}
		return batch;
	}

	/** Whether a usage handed out was not confirmed. */
	public synchronized boolean hasOrphans() {
		return !getOrphans().isEmpty();
	}

	/** The usages handed out that were not confirmed. */
	public synchronized List<BlobUsage> getOrphans() {
		final List<BlobUsage> result = new ArrayList<BlobUsage>();
		for (final BlobUsage usage : this.handedOut) {
			if (!usage.isConfirmed()) {
				result.add(usage);
			}
		}
		return result;
	}

	/** Forgets the usages handed out and ends the walk. */
	public synchronized void clear() {
		this.handedOut.clear();
		this.more = false;
	}
}

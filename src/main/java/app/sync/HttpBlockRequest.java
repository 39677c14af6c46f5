package app.sync;

/**
 * Request of an HTTP download job for one block: the job's downloader goes on from that block.
 */
class HttpBlockRequest implements Runnable {
	private final HttpDownloadJob job;
	private final int blockNumber;

	HttpBlockRequest(HttpDownloadJob job, int blockNumber) {
		this.job = job;
		this.blockNumber = blockNumber;
	}

	@Override
	public void run() {
		job.downloader.skipToBlock(blockNumber);
	}
}

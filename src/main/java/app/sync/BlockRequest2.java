/*
 * Queued task that prepares the owning job's download state, then sets the job sender's current
 * level to its block index.
 */
package app.sync;

class BlockRequest2 implements Runnable {
	final FragmentDownloadJob job;
	private final int blockIndex;

	BlockRequest2(final FragmentDownloadJob job, final int blockIndex) {
		this.job = job;
		this.blockIndex = blockIndex;
	}

	@Override
	public void run() {
		final DownloadState downloadJob = job.getDownloadJob();
		downloadJob.prepare();
		job.sender.setCurrentLevel(blockIndex);
	}
}

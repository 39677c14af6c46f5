package app.sync;

import java.util.Set;

/**
 * The transfers of a logged-in session, as the exit questions see them: the queue of uploads
 * that the router still holds unfinished.
 */
public class TransferManager {

	private final Router router;

	public TransferManager(Router router) {
		this.router = router;
	}

	public TransferQueue getQueue() {
		return new TransferQueue();
	}

	/**
	 * The upload queue of the session.
	 */
	public class TransferQueue {

		/**
		 * The uploads that have not ended, as they stand now.
		 */
		public Operations getOperations() {
			return new Operations(router.getPending());
		}
	}

	/**
	 * A snapshot of pending transfers.
	 */
	public static class Operations {

		private final Set<DownloadState2> transfers;

		Operations(Set<DownloadState2> transfers) {
			this.transfers = transfers;
		}

		public int count() {
			return transfers.size();
		}
	}
}

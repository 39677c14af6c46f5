package app.sync;

import java.util.Collection;

/**
 * The time a transaction stamps on the changes in a folder: a time given up front, or the moment
 * the transaction took its locks. It needs no element of its own.
 */
public class TimeTracker extends FolderLock {
	/** The folder whose changes get the time. */
	private final ChildKey folderId;
	private long time;

	/** Stamps the time the locks are taken. */
	public TimeTracker(ChildKey folderId) {
		this(folderId, 0);
	}

	/** Stamps time; 0 stands for the time the locks are taken. */
	public TimeTracker(ChildKey folderId, long time) {
		this.folderId = folderId;
		this.time = time;
	}

	public long getCurrentTime() {
		return time;
	}

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) {
		if (first && time == 0) {
			time = Clock.now();
		}
		return null;
	}

	@Override
	public LockType getLockType(Result loaded) {
		return LockType.NONE;
	}

	@Override
	public String toString() {
		return "Time of " + folderId + ": " + time;
	}
}

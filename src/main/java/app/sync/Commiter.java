package app.sync;

/**
 * Carries out a pending change of a sync task, such as its removal.
 */
public interface Commiter {

	CommitMode COMMIT = CommitMode.COMMIT;

	void commit(CommitMode mode) throws ItemException, InterruptedException, CancelException;
}

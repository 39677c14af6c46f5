package app.sync;

/**
 * The journal of the session's sync tasks, kept with the registry that holds the tasks.
 */
public class SyncJournal {

	private final AccountRegistry repository;

	public SyncJournal(AccountRegistry repository) {
		this.repository = repository;
	}
}

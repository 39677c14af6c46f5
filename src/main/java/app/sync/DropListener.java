package app.sync;

/**
 * Asked before a store drops damaged data. Returning lets the store drop it (the whole file, or
 * the one entry) and go on; DropException stops the store's operation instead.
 */
public interface DropListener {

	/** A record of the database file is damaged; dropping discards the file. */
	void dropDatabase(DbException exception) throws DropException;

	/** A stored entry can't be read back from the file; dropping discards the entry. */
	void dropUnreadableEntry(DbException exception) throws DropException;

	/** A stored entry can't be decoded; dropping discards the entry. */
	void dropDatabase(KeyException exception) throws DropException;

	/** The database file is not one the store can read; dropping discards the file. */
	void dropDatabase(DbFatalException exception);
}

package app.sync;

/**
 * A session on the local store of known users: the store and the kind of records (a type code)
 * it works on.
 */
public class Session {

	private final MemoryStore store;
	private final byte recordType;

	public Session(MemoryStore store, byte recordType) {
		this.store = store;
		this.recordType = recordType;
	}
}

package app.sync;

/**
 * A consistent view of an element or of an account's data, taken at one moment within a
 * session.
 */
public interface Snapshot {

	/** The session the snapshot was taken in. */
	Session2 getSession();
}

package app.sync;

/**
 * A slot of a file's fragment list that holds a fragment: which fragment, where it is held, and by
 * which server.
 */
public interface FragmentEntry {

	/** The number of the fragment. */
	short getIndex();

	/** The peer that holds the fragment, or null if none is known. */
	Peer getAddress();

	/** The id of the holding server. */
	int getServerId();

	/** Whether the holder is a storage server rather than another client. */
	boolean isServer();
}

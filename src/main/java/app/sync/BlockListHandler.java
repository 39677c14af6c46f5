package app.sync;

/**
 * Receives the replies to a block list request of an upload session.
 */
public interface BlockListHandler extends RequestCallback {

	/** One part of the list; null when the session has none. */
	void onBlockList(BlockList blocks);

	/** The service announced a blob of the session from the given endpoint. */
	void onAnnounce(Announcement message, Endpoint sender, boolean ok);

	void onStatus(boolean ok);
}

package app.sync;

/**
 * Hears how a poll for changes went.
 */
public interface PollingListener {

	/** The poll failed; ex says why. */
	void onPollFailure(IndexException ex);

	/** The poll was given up. */
	void onPollAbort(ConversionAbort ex);

	/**
	 * The poll is answered: the changes since the revision asked for (null when there are none)
	 * and the revision the next poll starts from.
	 */
	void onPollComplete(ChildKey destination, int nextPollRevisionId, PollResult[] results);
}

package app.sync;

/**
 * Takes the changes a poll found, one container at a time.
 */
public interface PollChangeListener {

	void enqueueChange(PollResult changes);
}

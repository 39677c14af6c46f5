package app.sync;

/**
 * A folder watch that can stop reporting for a while and pick up again.
 */
public interface PausableWatch {

	void pauseWatch();

	void resumeWatch();
}

package app.sync;

/**
 * Told when a connection goes online or offline.
 */
public interface StatusListener {

	void statusChanged(boolean online);
}

package app.sync;

/**
 * Receives the reply to a DelayedSend: the time in ms after which the server acts on the named
 * entry.
 */
public interface DelayedSink {

	void setDelay(long delay);
}

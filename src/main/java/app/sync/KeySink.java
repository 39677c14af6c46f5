package app.sync;

/**
 * Receives the key that a request answers with.
 */
public interface KeySink {
	void accept(ChildKey key);
}

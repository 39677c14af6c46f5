package app.sync;

/**
 * Receives the pair of keys that a request answers with.
 */
public interface PairSink {
	void accept(ChildKey parent, ChildKey result);
}

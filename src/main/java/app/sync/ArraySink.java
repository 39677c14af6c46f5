package app.sync;

/**
 * Receives the items that a request answers with.
 */
public interface ArraySink {
	void accept(BiItem[] items);
}

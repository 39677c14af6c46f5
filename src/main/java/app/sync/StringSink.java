package app.sync;

/**
 * Receives the string that a request answers with.
 */
public interface StringSink {
	void accept(String result);
}

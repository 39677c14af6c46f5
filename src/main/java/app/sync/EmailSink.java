package app.sync;

/**
 * Receives the e-mail address that a request answers with.
 */
public interface EmailSink {
	void accept(String email);
}

package app.sync;

/**
 * Receives a boolean reply with its timestamp and flags.
 */
public interface ResponseMarker {

	void setResponse(boolean value, long timestamp, int flags);
}

package app.sync;

/**
 * Receives the reply to an EventSend: the marker of the last event of the table (null if it has
 * none).
 */
public interface EventSink {

	void onEvent(FileMarker marker);
}

package app.sync;

/**
 * Receives the reply to a TargetSend: the marker of the element revision that now holds the blob
 * (null if the server holds none).
 */
public interface TargetSink {

	void setTarget(FileMarker marker);
}

package app.sync;

/**
 * Receives the reply to an IndexedSend: the position asked for and the marker found there (null if
 * the table holds nothing at that position).
 */
public interface IndexedSink {

	void setIndexed(int position, FileMarker marker);
}

package app.sync;

/**
 * Receives the reply to a FirstSend: the status byte of the table's first entry and its marker
 * (null if the table is empty).
 */
public interface StatusSink {

	void setStatus(byte status, FileMarker first);
}

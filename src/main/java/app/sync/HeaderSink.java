package app.sync;

/**
 * Told when the server has stored the conversion of a blob sent by a HeaderSend.
 */
public interface HeaderSink {

	void complete();
}

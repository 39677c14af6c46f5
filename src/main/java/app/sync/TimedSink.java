package app.sync;

/**
 * Receives the reply to a TimedSend: the number of records the store listed and the time in ms
 * to wait before asking again (-1: do not ask again).
 */
public interface TimedSink {

	void setTimed(int records, long wait);
}

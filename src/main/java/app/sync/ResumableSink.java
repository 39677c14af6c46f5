package app.sync;

/**
 * PacketHandler calls resume only on handlers that are not an AcknowledgingHandler, and only after
 * an unacknowledged handshake.
 */
public interface ResumableSink extends ConnectionHandler {

	/**
	 * Restart; called when a handshake was not acknowledged.
	 */
	void resume();

}

package app.sync;

/**
 * A handler that hears whether the peer acknowledged the exchange it waits for.
 */
public interface AcknowledgingHandler extends ConnectionHandler {

	void acknowledge(Descriptor2 peer, boolean acknowledged);
}

package app.sync;

/**
 * Sends a request for an element to the server; the reply or the failure goes to the listener.
 */
public interface Connector {

	void send(ElementKey key, Listener2 listener);
}

package app.sync;

/**
 * A handler that a peer's packets are routed to by key. A packet acts on it only when it came on
 * the handler's own connection.
 */
public interface ConnectionHandler {

	boolean ownsConnection(Descriptor2 connection);
}

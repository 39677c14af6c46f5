package app.sync;

/**
 * Base of the senders: they build request messages and pass them to the context that carries
 * them, together with the object that gets the reply.
 */
public abstract class BaseSender {

	protected final SenderContext transport;

	protected BaseSender(final SenderContext transport) {
		this.transport = transport;
	}
}

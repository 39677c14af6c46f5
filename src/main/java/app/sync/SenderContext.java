package app.sync;

/**
 * Carries the requests of a sender to the other side: it sends the message and, when the reply
 * comes, hands it to the receiver (the reply's applyTo, or the error the request decodes).
 */
public interface SenderContext {

	void send(MessageHeader message, Object receiver);
}

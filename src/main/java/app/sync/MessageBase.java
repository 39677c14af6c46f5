package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the messages that are a type byte followed by the subclass's fields: reply bodies and
 * the packets peers exchange. A reply body hands its content to its receiver; a subclass
 * overrides whichever of applyTo, dispatch or apply it uses, and each hands on to the next.
 */
public abstract class MessageBase extends MessageBody {

	public MessageBase() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public MessageBase(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void deliver(Object receiver) {
		applyTo(receiver);
	}

	public void applyTo(Object receiver) {
		dispatch(receiver);
	}

	public void dispatch(Object receiver) {
		apply(receiver);
	}

	/**
	 * Hands the content to the receiver. A packet that carries nothing for a receiver, such as
	 * the peer packets that are handled by their type, leaves it as it is.
	 */
	public void apply(Object receiver) {
	}
}

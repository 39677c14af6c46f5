package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the reply bodies that hand their content to the request waiting for them through
 * applyTo. On the wire a body is its type byte followed by the subclass's fields.
 */
public abstract class ControlMessage extends MessageBody {

	public ControlMessage() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public ControlMessage(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * Hands the content of this body to the target, which must be of the kind the subclass names.
	 */
	public abstract void applyTo(Object target);

	@Override
	public void deliver(Object receiver) {
		applyTo(receiver);
	}
}

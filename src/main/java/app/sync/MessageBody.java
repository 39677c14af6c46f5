package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the reply bodies. On the wire a body is its type byte followed by the subclass's fields.
 * A body hands its content to the object waiting for the reply through deliver.
 */
public abstract class MessageBody implements MessageHeader {

	public MessageBody() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public MessageBody(ByteBuffer buffer) {
		byte type = buffer.get();
		assert type == getType() : type + " read for " + getClass().getSimpleName();
	}

	/** The body's type byte. */
	public abstract byte getType();

	/**
	 * Hands the content of this body to the receiver of the reply.
	 */
	public abstract void deliver(Object receiver);

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put(getType());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (type " + getType() + ")\n";
	}
}

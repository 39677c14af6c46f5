/*
 * Carries nothing beyond its ControlMessage header; applyTo casts the object to
 * SubscriptionResetTarget and calls reset, so any other object throws ClassCastException.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SignedSubscriptionResetMessage extends ControlMessage {
	public SignedSubscriptionResetMessage() {
	}

	@Override
	public void applyTo(Object object) {
		((SubscriptionResetTarget)object).reset();
	}

	@Override
	public byte getType() {
		return 9;
	}

	public SignedSubscriptionResetMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf!=null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}

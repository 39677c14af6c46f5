/*
 * Carries nothing beyond its ControlMessage header; applyTo casts the object to
 * SubscriptionsResetTarget and calls reset, so any other object throws ClassCastException.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SignedSubscriptionsResetMessage extends ControlMessage {
	public SignedSubscriptionsResetMessage() {
	}

	@Override
	public void applyTo(Object object) {
		((SubscriptionsResetTarget)object).reset();
	}

	@Override
	public byte getType() {
		return 11;
	}

	public SignedSubscriptionsResetMessage(ByteBuffer buf) {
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

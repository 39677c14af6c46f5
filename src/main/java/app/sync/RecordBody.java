package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a RecordEnvelope (type 16). It carries no fields beyond its type byte; delivering it
 * calls initPending on the Pendable.
 */
public class RecordBody extends ControlMessage {

	public RecordBody() {
	}

	public RecordBody(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((Pendable) target).initPending();
	}

	@Override
	public byte getType() {
		return 17;
	}
}

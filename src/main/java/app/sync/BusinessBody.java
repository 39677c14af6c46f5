package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a BusinessRecord (body type 15, chosen here: the first commit gives none). It carries
 * no fields beyond its type byte; delivering it calls initList on the BusinessTarget.
 */
public class BusinessBody extends ControlMessage {

	public BusinessBody() {
	}

	public BusinessBody(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((BusinessTarget) target).initList();
	}

	@Override
	public byte getType() {
		return 15;
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a KeyedRecord (type 64). It carries no fields beyond its type byte; delivering it calls
 * initKeyed on the KeyedTarget.
 */
public class KeyedBody extends ControlMessage {

	public KeyedBody() {
	}

	public KeyedBody(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((KeyedTarget) target).initKeyed();
	}

	@Override
	public byte getType() {
		return 65;
	}
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a HeaderSend (type 63): the conversion is stored. It carries no fields beyond its type
 * byte.
 */
public class HeaderReply extends ControlMessage {

	public HeaderReply(final ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void applyTo(final Object target) {
		((HeaderSink) target).complete();
	}

	@Override
	public byte getType() {
		return 63;
	}
}

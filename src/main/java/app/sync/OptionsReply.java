package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to an OptionsSend (type 89): the option bits as an int.
 */
public class OptionsReply extends ControlMessage {

	private final int options;

	public OptionsReply(final ByteBuffer buffer) {
		super(buffer);
		options = buffer.getInt();
	}

	@Override
	public void applyTo(final Object target) {
		((OptionsSink) target).setOptions(options);
	}

	@Override
	public byte getType() {
		return 89;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\toptions: " + options + "\n";
	}
}

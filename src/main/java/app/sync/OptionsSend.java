package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 88): asks for the options of the marked element, the marker behind a
 * presence byte. The reply is an OptionsReply.
 */
public class OptionsSend extends ListMessageBase {

	private final FileMarker marker;

	public OptionsSend(final FileMarker marker) {
		this.marker = marker;
	}

	@Override
	public byte getType() {
		return 88;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new OptionsReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		if (marker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			marker.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmarker: " + marker + "\n";
	}
}

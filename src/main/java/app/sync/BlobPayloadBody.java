package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply without a result (body type 23, chosen here: the first commit gives none). It carries no
 * fields beyond its type byte; delivering it calls prepare on the VoidMarker waiting for it.
 */
public class BlobPayloadBody extends ControlMessage {

	public BlobPayloadBody() {
	}

	public BlobPayloadBody(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void applyTo(Object target) {
		((VoidMarker) target).prepare();
	}

	@Override
	public byte getType() {
		return 23;
	}
}

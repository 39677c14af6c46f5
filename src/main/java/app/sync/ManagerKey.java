package app.sync;

import java.nio.ByteBuffer;

/**
 * The key of a handler that serves several packets of a peer, such as piece requests and
 * position replies.
 */
public class ManagerKey extends PeerKey {

	public ManagerKey(final int id) {
		super(id);
	}

	public static ManagerKey read(final ByteBuffer buffer) {
		return new ManagerKey(buffer.getInt());
	}
}

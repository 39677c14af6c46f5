package app.sync;

import java.nio.ByteBuffer;

/**
 * Handles a message received in a {@link ByteBuffer}.
 */
public interface MessageHandler2 {
	/**
	 * The buffer comes with the selection context and the descriptor of the connection it was
	 * received on.
	 */
	void handleMessage(ChannelContext selectionKey, Descriptor2 f, ByteBuffer buffer);
}

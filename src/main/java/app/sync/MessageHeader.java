package app.sync;

import java.nio.ByteBuffer;

/**
 * A reply part that a request message decodes from the bytes following it, such as a reply body
 * or a payload. It writes itself back in the same layout.
 */
public interface MessageHeader {

	void toBytes(ByteBuffer buffer);
}

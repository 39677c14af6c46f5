package app.sync;

import java.nio.ByteBuffer;

/**
 * A value that writes itself into a buffer; its class reads it back from the same bytes.
 */
public interface BinarySerializable {
	void toBytes(ByteBuffer buffer);
}

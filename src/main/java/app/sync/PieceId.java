package app.sync;

import java.nio.ByteBuffer;

/**
 * Names a piece in the requests made for it and in the receiver's assignment.
 */
public interface PieceId {

	/** Writes the id as a piece request carries it. */
	void toBytes(ByteBuffer buffer);
}

package app.sync;

import java.nio.ByteBuffer;

/**
 * An object that writes itself into a buffer, type id first, and reads itself back from the same
 * bytes.
 */
public interface WireObject {

	/**
	 * Reads this object from the buffer, starting at its type id.
	 * 
	 * @return the number of class levels read.
	 */
	int fromBytes(ByteBuffer buffer);

	/**
	 * Writes this object into the buffer, type id first.
	 */
	void toBytes(ByteBuffer buffer);
}

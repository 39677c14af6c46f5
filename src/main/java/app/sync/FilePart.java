package app.sync;

import java.nio.ByteBuffer;

/**
 * The part of a file that one piece receipt fills: it takes the received blocks and hears how the
 * receipt ends (completed, aborted or stopped).
 */
public interface FilePart {

	/** Ties the part to the receiver that fills it. */
	void bind(ReceiverControl receiver);

	/** The number of blocks to receive for the given sub-piece. */
	int limitFor(int subPiece);

	/**
	 * Stores a received block.
	 * 
	 * @throws GenericException when the block cannot be taken; the receipt is aborted
	 */
	void write(Peer from, int index, ByteBuffer data) throws GenericException;

	void onComplete();

	void onAbort();

	/** The receipt stopped without an error: the peer did not acknowledge it. */
	void onStop();
}

package app.sync;

import java.io.IOException;
import java.util.List;

/**
 * The local block store of a file being downloaded: which blocks it holds, where the missing ones
 * are, and how blocks are written into it. Writes go between open and close.
 */
public interface BlockSource {

	/**
	 * Layout of the piece whose blocks this source serves.
	 */
	PieceLayout getLayout();

	/**
	 * The group that holds the given block, or {@link Piece#MISSING}.
	 */
	Piece getState(byte block);

	/**
	 * The server that holds the given block.
	 */
	BlockServerId getLocation(byte block);

	/**
	 * Number of blocks already stored.
	 */
	int countBlocks();

	boolean hasBlock(int block);

	/**
	 * The blocks held, one bit a block; writers of the store set the bits of the blocks they add.
	 */
	BlockSet getBlockSet();

	/**
	 * Numbers of the blocks already stored.
	 */
	List<Integer> listBlocks();

	boolean isComplete();

	/**
	 * Opens the store for writing, creating it if asked.
	 */
	void open(boolean create) throws IOException;

	boolean isOpen();

	/**
	 * Number of open handles.
	 */
	int getOpenCount();

	void writeBlock(int block, byte[] data);

	void close() throws IOException;
}

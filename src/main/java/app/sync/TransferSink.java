package app.sync;

import java.nio.ByteBuffer;

/**
 * What the server transfers of one fragment download report to: they ask it for pieces and hand
 * it the data they receive.
 */
public interface TransferSink {

	/** Asks the peer for the piece, skipping the given blocks; the file part gets the data. */
	PieceRequest requestPiece(Peer peer, PieceIndex index, BlockSet frames, FilePart filePart);

	/** The blocks whose fragment with the given number is stored already. */
	BlockSet getBlocksForNode(short fragment);

	/** Takes a received fragment of a block; verified tells whether it came from a server. */
	void onDataReceived(short fragment, int block, ByteBuffer data, boolean verified);

	void addConnection(TransferConnection connection);

	/** Notes a fragment that could not be had, to ask the servers for it later. */
	void addPending(short fragment);
}

package app.sync;

/**
 * Receives the next part of a block list.
 */
public interface MoreBlocksHandler extends RequestCallback {

	void onBlockList(BlockList blocks);
}

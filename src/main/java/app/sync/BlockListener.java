package app.sync;

/**
 * Told when a block has all the packets it needs; {@link BlockPacketCounter} reports it as a
 * threshold reached, {@link BlockAssembler} takes it as a completed block to decode and write.
 */
public interface BlockListener {

	/**
	 * @param freshlyDownloaded false for a block that was already held
	 */
	void onBlockCompleted(int block, boolean freshlyDownloaded);

	/** A packet count reached the counter's threshold: the block is complete. */
	default void onThresholdReached(int block, boolean join) {
		onBlockCompleted(block, join);
	}
}

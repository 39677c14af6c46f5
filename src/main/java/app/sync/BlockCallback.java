package app.sync;

/**
 * Receives the raw reply to a block request: the block's bytes.
 */
public interface BlockCallback {

	void setBytes(byte[] bytes);
}

package app.sync;

/**
 * Handle that a block request carries to the driver that reads the block; for a piece download it
 * is the permission to fetch the piece's blocks.
 */
public interface Callback {
}

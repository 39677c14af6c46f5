/*
 * Declares two callbacks on a BlobTransfer: one when a piece is removed, one when a piece is
 * stored.
 */
package app.sync;

public interface CacheListener {

	void onPieceRemoved(BlobTransfer blob);

	void onPieceStored(BlobTransfer blob, boolean generation, Descriptor2 connection);

}

package app.sync;

/**
 * Receives the two permissions of a PermissionBody reply.
 */
public interface PermissionCallback {

	void setPermission(PieceDownloadPermission pieceDownloadPermission, BlobPermission blobPermission);
}

package app.sync;

/**
 * What a PieceUploadPermissionMessage is applied to: the upload waiting for the server's
 * permission.
 */
public interface UploadTarget {

	/** The permission granted, or null when the server grants none. */
	void grantPermission(PieceUploadPermission permission);
}

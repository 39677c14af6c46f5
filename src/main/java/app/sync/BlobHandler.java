package app.sync;

/**
 * Receives the upload record of a blob; null when the service has none.
 */
public interface BlobHandler extends RequestCallback {

	void onBlob(UploadedBlob blob);
}

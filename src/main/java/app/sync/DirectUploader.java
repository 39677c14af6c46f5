package app.sync;

/**
 * Sends pieces straight to the storage service, without the upload cache.
 */
public interface DirectUploader extends PieceSink {

	/**
	 * Asks the storage service whether it holds the piece already.
	 */
	boolean checkUploaded(InfoHash piece) throws ConversionAbort;
}

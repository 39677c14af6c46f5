package app.sync;

/**
 * Ends a piece download: thrown when it is complete or no longer needed.
 */
public class AbortException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbortException(PieceDownload download) {
		super(download.toString());
	}
}

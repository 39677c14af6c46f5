package app.sync;

/**
 * The listing of a folder an operation has to go through is not loaded, so the elements below it
 * are not known.
 */
public class FolderNotLoadedException extends CancelException {

	private static final long serialVersionUID = 1L;

	public FolderNotLoadedException(ChildKey folderId) {
		super("The contents of " + folderId + " are not loaded");
	}
}

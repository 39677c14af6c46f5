/*
 * Enables confirm only for a non-blank folder path and, once a result exists, a non-error level
 * together with the base check.
 */
package app.sync;

class DialogOkGuard extends DialogContext {
	
	final FolderSyncRequest request;
	
	DialogOkGuard(final FolderSyncRequest request) {
		this.request = request;
	}
	
	@Override public boolean isConfirmEnabled() {
		return !Texts.isBlank(request.folderPath) &&
		(request.getResult() == null ||
		request.getResult().getLevel() != Level.ERROR &&
		super.isConfirmEnabled());
	}
}

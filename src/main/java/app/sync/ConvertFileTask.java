package app.sync;

/**
 * Converts the content of a file kept in a blob of the old kind in the background: the action
 * uploads it anew to the account's site, as chunks.
 */
public class ConvertFileTask implements Runnable {

	private final FileUploadAction action;
	private final MediaFile file;
	private final BlobSite site;
	private final FileContent content;

	public ConvertFileTask(FileUploadAction action, MediaFile file, BlobSite site, FileContent content) {
		this.action = action;
		this.file = file;
		this.site = site;
		this.content = content;
	}

	@Override
	public void run() {
		action.uploadFile(file, site, content);
	}
}

package app.sync;

/**
 * A transfer job that sends a file's content; the FileSystem that runs it calls startUpload once
 * the content is on its way, and the job then finishes.
 */
public interface UploadTask {

	void startUpload();
}

package app.sync;

/**
 * A content to be stored by the file storage; patient reads wait for blocks that are slow to
 * come instead of failing.
 */
public class UploadRequest {

	private final FileContent content;
	private final boolean patient;

	public UploadRequest(FileContent content, boolean patient) {
		this.content = content;
		this.patient = patient;
	}

	public FileContent getContent() {
		return content;
	}

	public boolean isPatient() {
		return patient;
	}
}

package app.sync;

/**
 * A file content of an old blob to be converted to chunks; a patient conversion waits for the
 * content's blocks rather than failing when they are slow to come.
 */
public class ConversionRequest {

	private final FileContent content;

	private final boolean patient;

	public ConversionRequest(FileContent content, boolean patient) {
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

package app.sync;

/**
 * An upload session with the upload service, named by its number.
 */
public final class UploadSession {
	private final long id;

	public UploadSession(long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UploadSession && ((UploadSession) obj).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return "upload session " + id;
	}
}

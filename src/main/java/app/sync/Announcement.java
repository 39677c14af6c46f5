package app.sync;

/**
 * The upload service's notice that a blob of a session was taken in.
 */
public final class Announcement {
	private final BlobId blob;

	public Announcement(BlobId blob) {
		this.blob = blob;
	}

	@Override
	public String toString() {
		return "Announcement(" + blob + ")";
	}
}

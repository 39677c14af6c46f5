package app.sync;

import java.io.InputStream;

/**
 * A request for the picture stored in a media file: it reads the file's content.
 */
public class MediaImageRequest {

	private final MediaFile file;

	public MediaImageRequest(MediaFile file) {
		this.file = file;
	}

	/** A new stream of the file's current content. */
	public InputStream openStream() throws ItemException {
		return file.getOrCreateContent().getInputStream();
	}

	@Override
	public String toString() {
		return file.getDisplayName();
	}
}

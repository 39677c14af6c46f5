package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores file contents as chunks, through the converter of the account's engine.
 */
public class FileStorage {

	private final Converter converter;

	public FileStorage(Converter converter) {
		this.converter = converter;
	}

	/** Reads the requested content and stores it as chunks. */
	public ContentHandle create(UploadRequest request) throws IOException {
		FileContent content = request.getContent();
		try (InputStream in = new ContentInputStream(content, ReadMode.HINT, request.isPatient())) {
			return new ContentHandle(converter.convert(in), content.getModificationDate());
		}
	}

	/** Reads the source's content and stores it as chunks, dated as the source. */
	public ContentHandle create(UploadSource source) throws IOException {
		try (InputStream in = source.openStream()) {
			return new ContentHandle(converter.convert(in), source.lastModified());
		}
	}
}

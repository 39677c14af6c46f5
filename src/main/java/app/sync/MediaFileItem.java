package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * The item of a file of an account (the entry of a MediaFile): an entry item with content, read
 * through the file's current content.
 */
public class MediaFileItem extends EntryItem implements FileItem2 {

	/** Where the file opens: ViewTask copies its content and hands the copy to the system program for its type. */
	private static final OpenTarget SYSTEM_PROGRAM = new OpenTarget() {
	};

	MediaFileItem(FileEntry<?> entry) {
		super(entry);
	}

	/** The current content of the file's element, once loaded. */
	@Override
	public FileContent getContent() throws ItemException {
		return ((MediaFile) loaded()).getOrCreateContent();
	}

	/** A connection whose stream reads the file's current content; the content has no URL of its own. */
	@Override
	public URLConnection getConnection() throws ItemException {
		final FileContent content = getContent();
		return new URLConnection(null) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return new ContentInputStream(content, true);
			}
		};
	}

	@Override
	public OpenTarget createDefaultTarget() {
		return SYSTEM_PROGRAM;
	}

	/** Every scope opens in the default target. */
	@Override
	public OpenTarget createOpenTarget(Scope scope) {
		return createDefaultTarget();
	}
}

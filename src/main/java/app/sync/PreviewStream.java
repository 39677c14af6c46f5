package app.sync;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A preview image of a file, as a stream of its encoded bytes whose length is known beforehand:
 * either the file's own content or an image made from it.
 */
public class PreviewStream extends FilterInputStream {

	private long remaining;

	/** The given image bytes, length bytes long. */
	public PreviewStream(InputStream image, long length) {
		super(image);
		this.remaining = length;
	}

	/** The file's current content, shown as it is. */
	public PreviewStream(MediaFile file) throws ItemException {
		this(file.getOrCreateContent().getInputStream(), file.getSize());
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) remaining--;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) remaining -= n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		remaining -= skipped;
		return skipped;
	}

	/** The bytes not read yet, by the length given at the start. */
	@Override
	public int available() {
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, remaining));
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}

package app.sync;

import org.eclipse.swt.SWT;

/**
 * What a scaled image is made for; it decides the encoding of the result.
 */
public enum ImageKind {
	/** A thumbnail stored on the server: PNG, which keeps transparency. */
	THUMB(SWT.IMAGE_PNG);

	private final int format;

	ImageKind(int format) {
		this.format = format;
	}

	/** The SWT image format (SWT.IMAGE_*) the image is encoded in. */
	int getFormat() {
		return format;
	}
}

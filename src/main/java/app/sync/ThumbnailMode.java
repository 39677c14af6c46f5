package app.sync;

/**
 * How a picture can be shown as a preview.
 */
public enum ThumbnailMode {
	/** The original file can be shown as it is. */
	DEFAULT,
	/** The picture has to be encoded anew before it can be shown. */
	CONVERT
}

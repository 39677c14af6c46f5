package app.sync;

/**
 * Which media types the thumbnailer can scale down: images only.
 */
public final class ThumbTypes {

	private ThumbTypes() {
	}

	public static boolean supportsThumbnail(byte mediaType) {
		return mediaType == FileTypes.IMAGE;
	}
}

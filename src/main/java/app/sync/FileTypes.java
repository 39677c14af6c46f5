package app.sync;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The media type of a file, told by the extension of its name: IMAGE (0), VIDEO, AUDIO,
 * DOCUMENT, or OTHER for any extension not listed.
 */
public final class FileTypes {

	public static final byte IMAGE = 0;
	public static final byte VIDEO = 1;
	public static final byte AUDIO = 2;
	public static final byte DOCUMENT = 3;
	public static final byte OTHER = 4;

	private static final Map<String, Byte> TYPES = new HashMap<String, Byte>();

	static {
		add(IMAGE, "jpg", "jpeg", "jpe", "png", "gif", "bmp", "tif", "tiff");
		add(VIDEO, "avi", "mov", "mp4", "m4v", "mpg", "mpeg", "wmv", "mkv", "flv", "3gp");
		add(AUDIO, "mp3", "wav", "ogg", "flac", "aac", "m4a", "wma", "aiff");
		add(DOCUMENT, "pdf", "txt", "rtf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods",
				"odp");
	}

	private FileTypes() {
	}

	private static void add(byte type, String... extensions) {
		for (String extension : extensions) {
			TYPES.put(extension, type);
		}
	}

	public static byte getMediaType(ElementType name) {
		Byte type = TYPES.get(name.getExtension().toLowerCase(Locale.ROOT));
		return type == null ? OTHER : type;
	}

	/** Files of this media type can be shown as a thumbnail. */
	public static boolean isThumbnailable(byte mediaType) {
		return ThumbTypes.supportsThumbnail(mediaType);
	}
}

package app.sync;

import java.util.Base64;

/**
 * Encodes bytes as one URL path segment (URL-safe base64 without padding).
 */
public final class PathEncoder {

	private PathEncoder() {
	}

	public static String encode(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}

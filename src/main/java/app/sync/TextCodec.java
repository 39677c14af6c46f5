package app.sync;

import java.nio.charset.Charset;

/**
 * The character set of text on the wire.
 */
public final class TextCodec {

	public static final Charset CHARSET = Charsets.UTF_8;

	private TextCodec() {
	}
}

package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers, as StreamUtils. */
public final class IoUtil {

	private IoUtil() {
	}

	/** Copies the input to its end into the output; returns the number of bytes copied. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		return StreamUtils.copy(in, out);
	}
}

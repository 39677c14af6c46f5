package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Copies the input to its end into the output and returns the number of bytes copied. A
	 * failure on either stream is reported with the count written until then.
	 */
	public static long copy(InputStream in, OutputStream out) throws PartialCopyException {
		byte[] buffer = new byte[64 * 1024];
		long count = 0;
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			throw new PartialCopyException(count, e);
		}
		return count;
	}
}

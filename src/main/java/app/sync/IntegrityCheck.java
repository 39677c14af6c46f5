package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks content against the hash it is stored under: the SHA-256 of the plain content.
 */
public class IntegrityCheck {

	/**
	 * Reads content to its end and compares its hash with expected.
	 *
	 * @throws NoInfoException
	 *             if there is no hash to compare with
	 * @throws MismatchException
	 *             if the content has another hash
	 */
	public void check(InputStream content, FileHash expected) throws IOException, MismatchException, NoInfoException {
		if (expected == null) {
			throw new NoInfoException();
		}
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
		byte[] buffer = new byte[64 * 1024];
		int read;
		while ((read = content.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		FileHash actual = FileHash.read(ByteBuffer.wrap(digest.digest()));
		if (!actual.equals(expected)) {
			throw new MismatchException("Content hash " + actual + " instead of " + expected);
		}
	}
}

/*
 * Streams a remote file as an InputStream by tracking a byte position and asking the transfer
 * object for blocks at that position. The transfer is opened in the constructor and closed by
 * close. The length comes from the file's known length, or from the file info's size when an entry
 * is given. Timeouts while the download is still active are logged and retried, and other failures
 * become IOExceptions.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide an input stream for an individual file on a remote source.
 */
public class RemoteFileInputStream extends InputStream {

	private final static Logger log = LoggerFactory
			.getLogger(RemoteFileInputStream.class);

	/** File we are streaming. */
	private final BaseTransfer file;

	/** Entry to read, or null to read by the file's own length. */
	private final FileEntry3 entry;

	/** Timeout per read. */
	private final int timeoutMillis;

	private long pos;

	public RemoteFileInputStream(final BaseTransfer file,
			final FileEntry3 entry) {
		this(file, entry, 60000);
	}

	public RemoteFileInputStream(final BaseTransfer file,
			final FileEntry3 entry, final int timeoutMillis) {
		this.file = file;
		this.entry = entry;
		this.file.open();
		this.pos = 0;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public int read() throws IOException {
		// Reads through read(byte[]), which InputStream routes to read(b, 0, 1), so the position
		// is advanced there.
		if (this.pos < this.length()) {
			final byte[] readBuf = new byte[1];
			this.read(readBuf);
			return readBuf[0] & 0xff;
		} else {
			return -1;
		}
	}

	public long length() {
		if (this.entry == null) {
			return this.file.getKnownLength();
		} else {
			return this.file.getInfo().getSize();
		}
	}

	@Override
	public int read(final byte b[], final int off, final int len)
			throws IOException {
		while (true) {
			FILL: {
				final DownloadState2[] dss = new DownloadState2[1];

				try {
					final long lim = this.length();

					if (this.pos >= lim) {
						return -1;
					}

					// Clamps the request to what remains; with length 100, position 90 and len 50,
					// only 10 bytes are requested.
					final int fill = (int) Math.min(lim - this.pos, len);

					final int done = this.file.readBlock(dss,
							DownloadState2.ANY_KEY, this.entry, b, this.pos,
							off, fill, this.timeoutMillis, ReadMode.NORMAL);

					if (done != -1) {
						this.pos += done;
					}

					return done;
				} catch (final ReadError e) {
					throw (IOException) new IOException(e.getMessage())
							.initCause(e);
				} catch (final TimeoutException e) {
					// readBlock reports its download state through the one-element array; if no
					// state was reported or the download has stopped, waiting longer cannot help.
					final DownloadState2 ds = dss[0];
					if (ds == null || ds.getState().isStopped()) {
						throw (IOException) new IOException(e.getMessage())
								.initCause(e);
					} else {
						RemoteFileInputStream.log
								.info("Timeout while reading file, waiting longer, download state: {}, {}", //$NON-NLS-1$
										ds, ds.getStateDescription());
						// Leaves the labeled block so the loop retries the read with a fresh state
						// array and the same position.
						break FILL;
					}
				} catch (final InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
		}
	}

	@Override
	public long skip(final long n) {
		final long advance = Math.min(n, this.length() - this.pos);
		this.pos += advance;
		return advance;
	}

	@Override
	public int available() {
		return (int) (this.length() - this.pos);
	}

	@Override
	public void close() {
		this.file.close();
	}
}

package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A stream of a file content, read block by block through the transfer of its blob with the given
 * read mode. A patient stream keeps waiting on a read timeout while the download still runs; an
 * impatient one fails on the first timeout.
 */
public class ContentInputStream extends InputStream {

	private static final Logger log = LoggerFactory.getLogger(ContentInputStream.class);

	/** Timeout per read. */
	private static final int TIMEOUT_MILLIS = 60000;

	private final FileContent content;

	private final BaseTransfer transfer;

	private final ReadMode mode;

	private final boolean patient;

	private long pos;

	private boolean closed;

	public ContentInputStream(FileContent content, boolean patient) throws IOException {
		this(content, ReadMode.NORMAL, patient);
	}

	/**
	 * @throws IOException if there is no transfer engine to read the content with
	 */
	public ContentInputStream(FileContent content, ReadMode mode, boolean patient) throws IOException {
		this.content = content;
		this.mode = mode;
		this.patient = patient;
		this.transfer = content.getTransfer();
		if (transfer == null) throw new IOException("No transfer engine to read " + content);
		// Opened here and closed by close(), one open/close pair for each stream.
		this.transfer.open();
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		int done;
		do {
			done = read(one, 0, 1);
		} while (done == 0);
		return done == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		long length = content.getLength();
		if (pos >= length) return -1;
		if (len == 0) return 0;
		int fill = (int) Math.min(length - pos, len);
		while (true) {
			DownloadState2[] state = new DownloadState2[1];
			try {
				int done = transfer.readBlock(state, DownloadState2.ANY_KEY, content.getEntry(), b, pos, off, fill,
						TIMEOUT_MILLIS, mode);
				if (done != -1) {
					pos += done;
				}
				return done;
			} catch (ReadError e) {
				throw (IOException) new IOException(e.getMessage()).initCause(e);
			} catch (TimeoutException e) {
				DownloadState2 ds = state[0];
				if (!patient || ds == null || ds.getState().isTerminal()) {
					throw (IOException) new IOException(e.getMessage()).initCause(e);
				}
				log.info("Timeout while reading {}, waiting longer, download state: {}", content, ds);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
		}
	}

	@Override
	public long skip(long n) {
		long advance = Math.max(0, Math.min(n, content.getLength() - pos));
		pos += advance;
		return advance;
	}

	@Override
	public int available() {
		return (int) Math.min(Integer.MAX_VALUE, content.getLength() - pos);
	}

	@Override
	public synchronized void close() {
		if (closed) return;
		closed = true;
		transfer.close();
	}
}

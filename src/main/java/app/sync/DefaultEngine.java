package app.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

/**
 * The engine ProviderFactory gives each new Store, and the one the file system service builds for
 * the logged-in account: it moves blobs through the shared proxy, with the blob options' traffic
 * limits, the blob cache, the account's signing session and the network's proxy settings, and
 * runs its work on the executor. It converts content by cutting it into chunks between the
 * options' blob sizes and storing them through the proxy, and reads a blob's content back through
 * the proxy by the blob's hash: a content of one chunk is kept under it, a longer one's chunk list.
 */
public class DefaultEngine implements Engine, Converter, BlockReader {

	private enum State {
		NEW, RUNNING, DISPOSED
	}

	private final BlobOptions options;

	private final ProxyListener proxy;

	private final BlobCache cache;

	private final Session2 credentials;

	private final ProxySettings networkOptions;

	private final Executor executor;

	private final RateLimiter rateLimiter;

	private final BlobSink sink;

	private State state = State.NEW;

	private ServerAddress serverAddress;

	private Router router;

	/** The blob read last and its content, kept for the reads of its next parts. */
	private Node2 readBlob;

	private byte[] readContent;

	/** An engine of its own, with the default options and no connection of its own. */
	public DefaultEngine() {
		this(new BlobOptions(), null, null, null, null, Scheduler.instance);
	}

	public DefaultEngine(BlobOptions options, ProxyListener proxy, BlobCache cache, Session2 credentials,
			ProxySettings networkOptions, Executor executor) {
		this.options = options;
		this.proxy = proxy;
		this.cache = cache;
		this.credentials = credentials;
		this.networkOptions = networkOptions;
		this.executor = executor;
		this.rateLimiter = new RateLimiter(options);
		this.sink = new BlobSink(options, (SenderContext) proxy, cache);
	}

	/** @throws IOException if the options give no blob sizes, a chunk was not stored, or the engine was disposed */
	@Override
	public ContentOutput convert(InputStream content) throws IOException {
		return sink.convert(content);
	}

	/** Reads the blob's content now; the state tells whether it was had. */
	@Override
	public DownloadState2 startTransfer(Node2 blob, long timestamp, ElementKey[] elements) {
		IOException failure = null;
		try {
			read(blob, 30000);
		} catch (ReadError | TimeoutException e) {
			failure = new IOException(e.getMessage(), e);
		}
		final IOException error = failure;
		return new DownloadState2(null, elements) {
			public boolean isDone() { return true; }
			public TransferState getState() { return error == null ? TransferState.FINISHED : TransferState.FAILED; }
			public String getStateDescription() { return getState().name().toLowerCase(); }
			public IOException getException() { return error; }
			public long getBytesDone() { return error == null ? blob.getSize() : 0; }
			public byte getProgressPercent() { return (byte) (error == null ? 100 : 0); }
		};
	}

	/** Reads the part of the blob's content at pos; the content is not encoded (as convert stored it). */
	@Override
	public int readBlock(Node2 blob, DownloadState2[] state, ElementKey element, FileEntry3 entry, byte[] b, long pos,
			int off, int len, int timeoutMillis, ReadMode mode) throws ReadError, TimeoutException {
		byte[] content = read(blob, timeoutMillis);
		if (pos >= content.length) {
			return -1;
		}
		int done = (int) Math.min(len, content.length - pos);
		System.arraycopy(content, (int) pos, b, off, done);
		return done;
	}

	private synchronized byte[] read(Node2 blob, int timeoutMillis) throws ReadError, TimeoutException {
		if (!blob.equals(readBlob)) {
			byte[] content = read(blob, blob.getHash(), timeoutMillis);
			if (content.length != blob.getSize()) {
				// not the content but the list of its chunks, as the sink stored it
				ByteArrayOutputStream joined = new ByteArrayOutputStream();
				for (FileHash chunk : Chunk2.read(ByteBuffer.wrap(content)).getChunks()) {
					joined.writeBytes(read(blob, chunk, timeoutMillis));
				}
				content = joined.toByteArray();
			}
			readContent = content;
			readBlob = blob;
		}
		return readContent;
	}

	/** The bytes kept under hash, a part of blob. */
	private byte[] read(Node2 blob, FileHash hash, int timeoutMillis) throws ReadError, TimeoutException {
		BlockingResult<byte[]> read = new BlockingResult<byte[]>();
		((SenderContext) proxy).send(new ChunkRead(hash), read);
		try {
			return read.awaitWithTimeout(timeoutMillis);
		} catch (IndexException e) {
			throw new ReadError("The content of " + blob + " can't be read: " + e.getMessage());
		}
	}

	@Override
	public synchronized void initialize() {
		if (state == State.NEW) {
			state = State.RUNNING;
		}
	}

	@Override
	public synchronized void setServerAddress(ServerAddress address) {
		this.serverAddress = address;
	}

	@Override
	public RateLimiter getRateLimiter() {
		return rateLimiter;
	}

	@Override
	public synchronized void setRouter(Router router) {
		if (state == State.DISPOSED) {
			return;
		}
		this.router = router;
	}

	@Override
	public synchronized void dispose() {
		state = State.DISPOSED;
		router = null;
		sink.dispose();
	}

	@Override
	public synchronized String toString() {
		return "DefaultEngine[" + (serverAddress == null ? "no server" : serverAddress) + ", "
				+ state.name().toLowerCase() + "]";
	}
}

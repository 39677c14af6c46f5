package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeoutException;

/**
 * Converts a content to chunks: cuts it where its bytes say (a rolling hash over the last bytes),
 * never before the options' lower size nor after their upper size, so that equal runs of bytes
 * give equal chunks; only the last chunk may be shorter. Each chunk is stored through the proxy
 * under its SHA-256 hash before the next is cut; a content of more than one chunk has the list of
 * its chunks (Chunk2) stored under the blob's hash, where a read of the blob finds it. The result
 * lists the chunk hashes and the new blob: kind 4, the content's size and SHA-256 hash.
 */
public class BlobSink extends BaseSender implements Converter {

	/** Kind of the blob a content is converted to (chosen here: the first commit gives none; the old kind is 3). */
	static final byte TYPE = 4;

	/** How long a chunk's store is waited for, as the other blocking requests wait. */
	private static final int TIMEOUT = 30000;

	/** What each byte adds to the rolling hash; the same on every run. */
	private static final int[] GEAR = new int[256];

	static {
		final Random random = new Random(0x5eedL);
		for (int i = 0; i < GEAR.length; i++) {
			GEAR[i] = random.nextInt();
		}
	}

	private final BlobOptions options;

	private volatile boolean disposed;

	/**
	 * @param cache the cache of the blobs the proxy moves; the chunks go straight to the proxy
	 */
	public BlobSink(final BlobOptions options, final SenderContext proxy, final BlobCache cache) {
		super(proxy);
		this.options = options;
	}

	/**
	 * @throws IOException if the content can't be read, the options give no sizes, a chunk was not
	 *             stored, or the sink was disposed
	 */
	@Override
	public ContentOutput convert(final InputStream content) throws IOException {
		final int lower = options.getLowerSize();
		final int upper = options.getUpperSize();
		if (lower <= 0 || upper < lower) {
			throw new IOException("No chunk sizes between " + lower + " and " + upper);
		}
		// A cut past the lower size comes on average about halfway to the upper one.
		final int mask = Integer.highestOneBit(Math.max(1, (upper - lower) / 2)) - 1;
		final MessageDigest whole = sha256();
		final List<FileHash> hashes = new ArrayList<FileHash>();
		final byte[] chunk = new byte[upper];
		final byte[] buffer = new byte[8192];
		long size = 0;
		int length = 0;
		int rolling = 0;
		int read;
		while ((read = content.read(buffer)) != -1) {
			whole.update(buffer, 0, read);
			size += read;
			for (int i = 0; i < read; i++) {
				chunk[length++] = buffer[i];
				rolling = (rolling << 1) + GEAR[buffer[i] & 0xff];
				if (length == upper || (length >= lower && (rolling & mask) == 0)) {
					hashes.add(store(chunk, length));
					length = 0;
				}
			}
		}
		if (length > 0) {
			hashes.add(store(chunk, length));
		}
		final FileHash hash = FileHash.read(ByteBuffer.wrap(whole.digest()));
		final Chunk2 chunks = new Chunk2(hashes.toArray(new FileHash[hashes.size()]));
		if (hashes.size() > 1) {
			final ByteBuffer list = ByteBuffer.allocate(4 + 32 * hashes.size());
			chunks.toBytes(list);
			send(hash, list.array());
		}
		return new ContentOutput(chunks, new Node2(TYPE, size, hash, false));
	}

	/** Stores the first length bytes of chunk and waits until they are stored, at most TIMEOUT ms. */
	private FileHash store(final byte[] chunk, final int length) throws IOException {
		if (disposed) {
			throw new IOException("The blob sink was disposed");
		}
		final byte[] data = Arrays.copyOf(chunk, length);
		final FileHash hash = FileHash.read(ByteBuffer.wrap(sha256().digest(data)));
		send(hash, data);
		return hash;
	}

	/** Stores data under hash and waits until it is stored, at most TIMEOUT ms. */
	private void send(final FileHash hash, final byte[] data) throws IOException {
		final VoidFuture stored = new VoidFuture();
		transport.send(new ChunkSend(hash, data), stored);
		try {
			stored.awaitVoid(TIMEOUT);
		} catch (final TimeoutException | RuntimeException e) {
			throw new IOException("Chunk " + hash + " was not stored", e);
		}
	}

	private static MessageDigest sha256() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/** Ends the sink: a conversion fails at its next chunk. */
	public void dispose() {
		disposed = true;
	}
}

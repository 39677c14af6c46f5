package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * An engine that downloads the content of blobs and hands it to readers: the transfers of a
 * session store read through the engine when it is one.
 */
public interface BlockReader {

	/**
	 * Starts, or joins, the download of the blob as it was at timestamp for the given elements.
	 */
	DownloadState2 startTransfer(Node2 blob, long timestamp, ElementKey[] elements);

	/**
	 * Reads up to len bytes of the blob's content at pos into b at off, decoded with entry, and
	 * waits up to timeoutMillis for them; the download state used is put into state[0].
	 *
	 * @return the number of bytes read, -1 at the end of the content
	 * @throws ReadError if the bytes cannot be had
	 * @throws TimeoutException if they did not arrive in time
	 */
	int readBlock(Node2 blob, DownloadState2[] state, ElementKey element, FileEntry3 entry, byte[] b, long pos,
			int off, int len, int timeoutMillis, ReadMode mode) throws ReadError, TimeoutException, InterruptedException;
}

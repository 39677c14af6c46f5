/*
 * Fetches one block of a hashed file per call over HTTP byte-range requests and writes it into the
 * file's block cache. downloadBlock picks the next block number under a lock and skips blocks the
 * cache already holds. It then waits in throttle, and openStream tries the last used URL and then
 * each mirror in turn until a server answers, following 301/302/303 redirects by hand. The bytes
 * are read in full, reported to DownloadProgress and the optional ByteListener, and stored with
 * writeBlock. skipToBlock moves the cursor that later calls continue from, and lastUrl records the
 * latest connection attempt.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a single block of a file.
 */
public class BlockDownloader {
    public static final String sharedPrefix = ServerConfig.SHARED_PREFIX;

    private static final Logger log = LoggerFactory.getLogger(BlockDownloader.class);

    /**
     * Servers to download from. 
     * All servers may be requested when a request fails.
     */
    private static final List<String> mirrorHosts = ServerConfig.MIRROR_HOSTS;

    private final ByteListener byteListener;
    private final BlockMap map;
    private final DownloadProgress progress;
    private final BlockSource cache;
    /**
     * Guards nextBlock and lastRequestedBlock, which downloadBlock, skipToBlock,
     * getLastRequestedBlock and toString read or change only while holding it.
     */
    private final Object lock = new Object();
    private final String fileName;
    private final Proxy proxy;
    
    private int nextBlock = 0;
    private int lastRequestedBlock = 0;
    
    private final String path;
    
    /**
     * URL of the most recent connection attempt, including redirect targets; urlIterator puts it
     * first for the next block, and error messages, getHost and toString report it.
     */
    private URL lastUrl;

    private final PausableTransfer job;

    /**
     * Constructs a downloader for given file.
     */
    public BlockDownloader(
            final HashedFileDownload download,
            final DownloadProgress progress,
            final PausableTransfer job,
            final ByteListener byteListener) {
        this.progress = progress;
        this.byteListener = byteListener;
        this.job = job;
        this.cache = download.getHashedCacheOrCreate();
        this.fileName = download.getHashedFile().getId().toString();
        
        final HashedFile hf = download.getHashedFile();
        final FileInfo fi = hf.getFileInfo();
        this.map = new BlockMap(hf.getSize(), fi.getBlockCount(), fi.getBlockSize());
        
        // Create path to file
        final ByteBuffer bb = ByteBuffer.allocate(1024);
        // The serialized hashed file must fit in the 1024-byte buffer, otherwise ByteBuffer throws
        // BufferOverflowException.
        hf.toBytes(bb);
        // flip limits the buffer to the bytes just written, so only those bytes are encoded into
        // the path.
        bb.flip();
        this.path = "/enccontents/"
            + PathEncoder.encode(
                    Bytes.toArray(bb));
       
        // Requires at least one configured mirror; the first one seeds lastUrl so urlIterator
        // always has a URL to start with.
        final String initialMirror = mirrorHosts.get(0);
        this.lastUrl = buildUrl(initialMirror);
        assert lastUrl != null : "no initial [last [tried]] url";
        final ProxySettings proxySettings = new ProxySettings(Globals.preferences);
        // The proxy is built once from the global preferences and used for every connection this
        // downloader opens.
        this.proxy = proxySettings.createProxy();
    }

    public void downloadBlock() throws IOException, InterruptedException {
        int blockNumber;
        synchronized (lock) {
            // Claiming the number and advancing the cursor under the lock keeps concurrent callers
            // from taking the same block.
            blockNumber = nextBlock++;
            // Wraps to the start once the cursor passes the end, e.g. with 4 blocks a cursor of 4
            // yields block 0 and leaves nextBlock at 1.
            if (blockNumber >= map.getBlockCount()) {
                // Wrap around
                nextBlock = 0;
                blockNumber = nextBlock++;
            }
        }
        // A cached block returns without any network call or progress update, but its number is
        // still consumed, so the next call moves on.
        if (cache.hasBlock(blockNumber)) {
            if (log.isDebugEnabled()) {
                log.debug("already got block " + blockNumber + " of file " + fileName);
            }
            return;
        }
        long blockStartTime = 0;
        if (log.isDebugEnabled()) {
            log.debug("downloading block " + blockNumber + " of file " + fileName);
            blockStartTime = Clock.milliTime();
        }
        final int blocklength = map.getBlockLength(blockNumber);
        // Waiting happens before a connection is opened, so a paused or hidden job holds no open
        // stream.
        throttle();
        // Starts with 5 redirects allowed and an empty redirect chain description.
        final InputStream in = openStream(blockNumber, blocklength, urlIterator(), 5, "");
        
        final byte[] bytes = new byte[blocklength];
        int offset = 0;
        int remaining = bytes.length;
        try {
            // read may return fewer bytes than asked, so the loop runs until exactly blocklength
            // bytes have arrived; a premature end of stream raises an IOException naming the bytes
            // read and pending.
            do {
                final int r = in.read(bytes, offset, remaining);
                if (r < 0) {
                	assert lastUrl != null : "no last tried url";
                    throw new IOException(
                            "unexpected EOF while reading block " + blockNumber
                            + ": read: " + offset + " pending: " + remaining
                            + " downloading from " + lastUrl.toExternalForm());
                } else {
                    if (log.isTraceEnabled()) {
                        log.trace(
                            "received " + r
                            + " bytes of block " + blockNumber
                            + " of file " + fileName
                            );
                    }
                    
                }
                // Each chunk is counted as verified as soon as it arrives, so progress includes
                // bytes of a block whose read later fails.
                progress.addBytes(r, true);
                if (byteListener != null) {
                    byteListener.bytesReceived(r);
                }
                offset += r;
                remaining -= r;
            } while (remaining > 0);
        } catch (SocketTimeoutException e) {
        	// A read timeout is rethrown with the file, URL and inclusive byte range of this
        	// block.
        	throw timeoutException(e, blockOffset(blockNumber), blockEnd(blockNumber,blocklength));
        } finally {
            // The stream is closed on every path, including the EOF and timeout exceptions.
            in.close();
        }
            
        if (log.isDebugEnabled()) {
            log.debug("downloaded block " + blockNumber + " of file " + fileName
                    + ": took " + TimeFormat.formatDuration(Clock.milliTime() - blockStartTime));
        }
        // Store block in file cache
        cache.open(true);
        try {
            // The cache is opened only for this write and closed in finally; onBlockStored counts
            // the block only after writeBlock returns normally.
            cache.writeBlock(blockNumber, bytes);
            progress.onBlockStored();
        } finally {
            cache.close();
        }
    }


    /**
     * Waits on the transfer job before a block is downloaded.
     */
    protected void throttle() throws InterruptedException {
        try {
            // Blocks until the transfer job is resumed; no progress is reported while waiting, and
            // a cancellation surfaces as an unchecked RuntimeException.
            job.waitUntilResumed(new NullProgressMonitor());
        } catch (CancelException e) {
            throw new RuntimeException(e);
        }
        
    }

    /**
     * Provides an iterator over servers to try to download.
     * 
     * lastUrl will be tried first, followed by all mirrors.
     */
    private Iterator<URL> urlIterator() {
        // lastUrl comes first, then every mirror in configured order; when lastUrl equals a mirror
        // URL, that server is tried twice.
        final List<URL> hosts = new ArrayList<URL>();
        assert lastUrl != null : "no last tried url";
		hosts.add(lastUrl);
        for (String mirror : BlockDownloader.mirrorHosts) {
            final URL url = buildUrl(mirror);
            hosts.add(url);
        }
        return hosts.iterator();
    }
    /**
     * Builds a new timeout exception naming the file, the last tried URL and the inclusive byte
     * range, and keeps the original as its cause.
     */
    private final SocketTimeoutException timeoutException(
    		SocketTimeoutException e, long start, long end) {
		assert lastUrl != null : "no last tried url";
		final SocketTimeoutException ste = 
            new SocketTimeoutException(
               "timeout for file " + fileName
               + " downloading from " + lastUrl.toExternalForm()
                + " byteRange " + (start) + "-" + (end));
        ste.initCause(e);
        return ste;
	}

	/**
	 * The mirror string is joined directly with the encoded path; a malformed result becomes an
	 * unchecked RuntimeException.
	 */
	private URL buildUrl(final String mirror) {
        try {
            return new URL(mirror + path);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a ranged stream for one block, recursing to follow redirects or to fall back to the
     * next mirror. redirects counts down by one per redirect hop or retry, and redirectInfo
     * accumulates a text description of the redirect chain for error messages.
     */
    private final InputStream openStream(
                int blockNumber,
                int blocklength,
                Iterator<URL> urls,
                int redirects, String redirectInfo) throws IOException {
        assert urls.hasNext() : "Given iterator do not have more urls to try";
        final URL url = urls.next();
        assert url != null : "current url null";
        // Recorded before connecting, so any failure below is reported against this URL.
        lastUrl = url;
        final HttpURLConnection con = (HttpURLConnection) url
                .openConnection(proxy);
        // Redirects are followed by hand so each hop sends the Range header again and is recorded
        // in the chain description.
        con.setInstanceFollowRedirects(false);
        con.setConnectTimeout(10000);
        con.setReadTimeout(30000);
        // Range ends are inclusive, e.g. block 2 with block size 1000 and length 400 requests
        // bytes=2000-2399.
        final long start = blockOffset(blockNumber);
        final long end = blockEnd(blockNumber, blocklength);
        con.addRequestProperty("Range", "bytes="
                + start + "-"
                + end);
        try {
            // If getResponseCode throws, for example on a refused or timed-out connect, urls is
            // still intact and the catch below moves on to the next mirror.
            final int responseCode = con.getResponseCode();
            // A server answered, so no further mirror is tried
            urls = Collections.<URL>emptyList().iterator();
            // Only 301, 302 and 303 are followed here; any other status goes straight to
            // getInputStream.
            if ( responseCode == 302 || responseCode == 301 || responseCode == 303 ) {
                try {
                    final String location = con.getHeaderField( "Location" );
					assert location != null : "received redirect without Location header";
                    final URL dest = new URL(location);
                    final String responseMessage = con.getResponseMessage();
                    con.disconnect();
                    final String myRedirectInfo = "url " + url + " ("
                                           + responseCode + ", " + responseMessage
                              + ") redirects to " + dest + " ; ";
                    final String chainInfo = redirectInfo + myRedirectInfo;
                    // Raises an IOException carrying the full chain once the count has dropped to
                    // -8.
                    if (redirects <= -8) {
                        throw new IOException("http-redirected in a cycle? redirect chain info: "
                               + chainInfo);
                    }
                    // The Location target gets a single-URL iterator, so a failing target does not
                    // fall through to the mirrors.
                    return openStream(blockNumber, blocklength,
                               Collections.singleton(dest).iterator(),
                               redirects - 1,
                               chainInfo
                           );
                } catch (IOException e1) {
                    con.disconnect();
                    // With redirects left, a failed redirect retries the redirecting URL itself
                    // with one fewer allowed.
                    if (redirects > 0) {
                        // try to download from the host again
                        return openStream(blockNumber, blocklength,
                                   Collections.singleton(url)
                                      .iterator(),
                                   redirects - 1, redirectInfo);
                    }
                    throw e1;
                }
            }
            // HttpURLConnection.getInputStream throws IOException for error statuses such as 404,
            // which lands in the catch below with no mirror left.
            return con.getInputStream();
        } catch (IOException e) {
            con.disconnect();
            // Mirrors remain only while no server has answered, because urls was emptied right
            // after a response code was read.
            if (urls.hasNext()) {
                /*
                 * Try another mirror
                 */
                return openStream(blockNumber, blocklength, urls,
                        redirects, redirectInfo);
            } else {
                throw wrapException(e, start, end, redirectInfo, url);
            }
            
        }
    }

    private final IOException wrapException(IOException e, long start, long end,
            String redirectInfo, URL url) {

        // Timeouts keep their type with the byte range added; other failures become an IOException
        // naming the URL and redirect chain.
        if (e instanceof SocketTimeoutException) {
        	return 
        	       timeoutException((SocketTimeoutException)e,
        	    		   start, end);
        }

        return new IOException("Could not download "
            + url
            + ", redirect chain: " + redirectInfo, e);
    }

    private long blockOffset(int blockNumber) {
        // The long cast keeps the product from overflowing int, e.g. block 70000 with a block size
        // of 65536.
        return (long) blockNumber * map.getBlockSize();
    }

    private long blockEnd(int blockNumber, int blocklength) {
        // Inclusive last byte of the block, e.g. offset 2000 with length 400 ends at 2399.
        return blockOffset(blockNumber) + blocklength -1;
    }

    /**
     * 
     * @param blockNumber block to skip to, or -1 to download next block.
     */
    public void skipToBlock(int blockNumber) {
        // -1 leaves the cursor unchanged.
        if (blockNumber != -1) {
            if (log.isDebugEnabled()) {
                log.debug("let downloader skip to block " + blockNumber + " of file " + fileName);
            }
            synchronized (lock) {
                // Later downloadBlock calls continue sequentially from this block, and
                // lastRequestedBlock is what HttpDownloadJob checks for reactive completion.
                nextBlock = blockNumber;
                lastRequestedBlock = blockNumber;
            }
        }
    }

    public int getLastRequestedBlock() {
        int result;
        synchronized (lock) {
            result = lastRequestedBlock;
        }
        return result;
    }

    String getHost() {
    	assert lastUrl != null : "no last tried url";
        // Host of the most recent attempt, which may be a redirect target rather than a configured
        // mirror.
        return lastUrl.getHost();
    }
    
    @Override
    public String toString() {

        int intNextBlock;
        int intLastRequestedBlock;
        synchronized (lock) {
            intNextBlock = nextBlock;
            intLastRequestedBlock = lastRequestedBlock;
        }
        assert lastUrl != null : "no last tried url";
        String protocol = lastUrl.getProtocol();
        String host = lastUrl.getHost();
        int port = lastUrl.getPort();
        // -1 means the URL has no explicit port, so the protocol's default port is shown instead.
        if (port == -1) {
            port = lastUrl.getDefaultPort();
        }
        return  "protocol: " + protocol
              + ", host: " + host
              + ", port: " + port
              + ", lastRequestedBlock: " + intLastRequestedBlock
              + ", nextBlockToDownload: " + intNextBlock;
    }
}

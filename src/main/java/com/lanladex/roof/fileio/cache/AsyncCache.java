package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.IFileIO;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.sync.CheckedFuture;
import app.sync.Futures;
import app.sync.ListenableFuture;
import app.sync.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asynchronous block cache of one file. A read asks the file for each block it touches that is
 * not cached or no longer valid, and concurrent reads of a block share one request. Writes and
 * truncation drop the cached blocks first.
 */
class AsyncCache extends AbstractCache {
    static final Logger log = LoggerFactory.getLogger(AsyncCache.class);

    private final AsyncEntryPool entryPool;
    private final Executor executor;
    private final TIntObjectHashMap<AsyncCacheEntry> entries = new TIntObjectHashMap<AsyncCacheEntry>();

    AsyncCache(IFileIO fileIO, String path, AsyncEntryPool entryPool, Executor executor) {
        super(fileIO, path);
        this.entryPool = entryPool;
        this.executor = executor;
    }

    private CheckedFuture<ByteBuffer, RoofException> getBlock(int handle, int block, int timeout) {
        synchronized (entries) {
            AsyncCacheEntry entry = entries.get(block);
            CheckedFuture<ByteBuffer, RoofException> future = entry == null ? null : entry.getFuture();
            if (future != null && entry.isValid()) {
                return future;
            }
            future = fileIO.read_async(handle, block * BLOCK_SIZE, (int) BLOCK_SIZE, timeout, null);
            if (log.isTraceEnabled()) {
                future.addListener(new AsyncCacheBlockLogger(this, handle, block), executor);
            }
            entry = new AsyncCacheEntry(future);
            entries.put(block, entry);
            entryPool.add(entry);
            return future;
        }
    }

    /**
     * Gives len bytes from pos, fewer at the end of the file, in data when it is given.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    CheckedFuture<ByteBuffer, RoofException> readAsync(int handle, long pos, int len, int timeout, ByteBuffer data) {
        int first = (int) (pos / BLOCK_SIZE);
        int offset = (int) (pos % BLOCK_SIZE);
        int last = (int) ((pos + Math.max(len, 1) - 1) / BLOCK_SIZE);
        SettableFuture<ByteBuffer> ret = SettableFuture.create();
        if (first == last) {
            Futures.addCallback(getBlock(handle, first, timeout),
                    new AsyncCacheSliceCallback(this, offset, len, data, ret), executor);
        } else {
            ArrayList futures = new ArrayList();
            for (int block = first; block <= last; block++) {
                futures.add(getBlock(handle, block, timeout));
            }
            ListenableFuture<List<ByteBuffer>> result = Futures.allAsList(futures);
            ByteBuffer target = data != null ? data : ByteBuffer.allocate(len);
            result.addListener(new AsyncCacheCopyTask(this, target, offset, len, result, futures, ret), executor);
        }
        return Futures.mapExceptions(ret, RoofException.MAPPER);
    }

    CheckedFuture<Void, RoofException> writeAsync(int handle, long pos, ByteBuffer data) {
        invalidateAll();
        return fileIO.write_async(handle, pos, data);
    }

    CheckedFuture<Void, RoofException> truncateAsync(int handle, long size) {
        invalidateAll();
        return fileIO.truncate_async(handle, size);
    }

    @Override
    public void invalidateAll() {
        synchronized (entries) {
            entries.clear();
        }
    }
}

/*
 * Exposes a file interface whose blocking and asynchronous reads, writes and truncates all go to
 * the per-handle AsyncCache found by getByHandle. The blocking forms call the asynchronous ones
 * and wait on the returned checked future for at most REQUEST_TIMEOUT. All caches created by
 * createCache share one entry pool, which reset rebuilds, and run their callbacks on a direct
 * executor. An invalid handle in an async call becomes an already-failed future instead of a
 * thrown exception.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.sync.CheckedFuture;
import app.sync.DirectExecutors;
import app.sync.Futures;

/**
 * Caches read accesses to a FileIO implementation to handle equal read ahead reads with only one request on the underlying layers.
 * <p/>
 *
 */
public class AsyncCachedFileIO extends AbstractCachedFileIO<AsyncCache> {

    /**
     * The value is in milliseconds (60 s). AsyncCacheEntry also uses it as the validity time of an
     * entry whose load has not yet finished.
     */
    final static int REQUEST_TIMEOUT = 60000;

    private AsyncEntryPool entryPool;

    public AsyncCachedFileIO(FileIO fileIO) {
        super(fileIO);
    }

    @Override
    protected void reset() {
        super.reset();
        // Caches created after this call share the new pool of NUM_ENTRIES entries.
        entryPool = new AsyncEntryPool(NUM_ENTRIES);
    }

    @Override
    protected AsyncCache createCache(IFileIO io, String name) {
        // With a direct executor, future callbacks run on the thread that completes the load, not
        // on a separate pool.
        return new AsyncCache(io, name, entryPool, DirectExecutors.directExecutor());
    }

    @Override
    @SneakyThrows
    public ByteBuffer read(int handle, long pos, int len, int timeoutms, ByteBuffer data) {
        try {
            // The wait is bounded by the fixed REQUEST_TIMEOUT, not by timeoutms, which only
            // travels down to the cache. @SneakyThrows lets the checked RoofException from
            // checkedGet propagate undeclared.
            return read_async(handle, pos, len, timeoutms, data).checkedGet(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // Maps the JDK timeout onto the project's own timeout exception.
            throw new com.lanladex.roof.exception.TimeoutException();
        }
    }

    @Override
    public CheckedFuture<ByteBuffer, RoofException> read_async(int handle, long pos, int len, int timeout, ByteBuffer data) {
        try {
            // lets the InvalidHandleException that getByHandle rethrows unchecked be caught
            if (false) {
                throw (InvalidHandleException) null;
            }
            return getByHandle(handle).readAsync(handle, pos, len, timeout, data);
        } catch (InvalidHandleException e) {
            // Async callers see an invalid handle only through the future's failure, never as a
            // thrown exception.
            return Futures.immediateFailedCheckedFuture(e);
        }
    }

    @Override
    @SneakyThrows
    public void write(int handle, long pos, ByteBuffer buffer) {
        try {
            // Blocks like read: waits up to REQUEST_TIMEOUT for the cache's asynchronous write.
            getByHandle(handle).writeAsync(handle, pos, buffer).checkedGet(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new com.lanladex.roof.exception.TimeoutException();
        }
    }

    @Override
    public CheckedFuture<Void, RoofException> write_async(int handle, long pos, ByteBuffer data) {
        try {
            // lets the InvalidHandleException that getByHandle rethrows unchecked be caught
            if (false) {
                throw (InvalidHandleException) null;
            }
            return getByHandle(handle).writeAsync(handle, pos, data);
        } catch (InvalidHandleException e) {
            return Futures.immediateFailedCheckedFuture(e);
        }


    }

    @Override
    @SneakyThrows
    public void truncate(int handle, long size) {
        try {
            getByHandle(handle).truncateAsync(handle, size).checkedGet(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new com.lanladex.roof.exception.TimeoutException();
        }
    }

    @Override
    public CheckedFuture<Void, RoofException> truncate_async(int handle, long size) {
        try {
            // lets the InvalidHandleException that getByHandle rethrows unchecked be caught
            if (false) {
                throw (InvalidHandleException) null;
            }
            return getByHandle(handle).truncateAsync(handle, size);
        } catch (InvalidHandleException e) {
            return Futures.immediateFailedCheckedFuture(e);
        }
    }
}

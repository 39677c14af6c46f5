/*
 * Gives each file handle a FileCache that serves reads block-wise from a shared EntryPool, while
 * writes and truncates pass straight through. Each synchronous method looks up the handle's cache
 * with getByHandle and delegates to it. Each async method wraps the matching synchronous call in a
 * task on the injected AsyncExecutor. The resulting future is made checked with
 * RoofException.MAPPER, so setAsyncExecutor must be called before any *_async method.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import app.sync.CheckedFuture;
import app.sync.Futures;
import app.sync.AsyncExecutor;

/**
 * Caches read accesses to a FileIO implementation to handle equal read ahead reads with only one request on the underlying layers.
 * <p/>
 *
 */
public class CachedFileIO extends AbstractCachedFileIO<FileCache> {

    private EntryPool entryPool;
    /**
     * Stays null until setAsyncExecutor runs; each *_async method dereferences it.
     */
    private AsyncExecutor asyncExecutor;

    public CachedFileIO(FileIO fileIO) {
        super(fileIO);
    }

    @Override
    protected void reset() {
        super.reset();
        // Each reset builds a fresh pool sized NUM_ENTRIES, and createCache passes whatever pool
        // this field holds to new caches.
        entryPool = new EntryPool(NUM_ENTRIES);
    }

    @Override
    public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
        this.asyncExecutor = asyncExecutor;
    }


    @Override
    public void truncate(final int handle, final long fileLength) {
        getByHandle(handle).truncate(handle, fileLength);
    }

    @Override
    public CheckedFuture<Void, RoofException> truncate_async(final int handle, final long newSize) {
        return Futures.makeChecked(asyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                // Calls the outer synchronous truncate, so the handle lookup and any failure
                // happen on the executor thread and reach the caller through the future.
                truncate(handle, newSize);
                return null;
            }
        }), RoofException.MAPPER);
    }

    @Override
    public void write(final int handle, final long pos, final ByteBuffer data) {
        getByHandle(handle).write(handle, pos, data);
    }

    @Override
    public CheckedFuture<Void, RoofException> write_async(final int handle, final long pos, final ByteBuffer data) {
        return Futures.makeChecked(asyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                write(handle, pos, data);
                return null;
            }
        }), RoofException.MAPPER);
    }

    @Override
    public CheckedFuture<Boolean, RoofException> destroy_async(final int handle, final int force) {
        return Futures.makeChecked(asyncExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs the inherited blocking destroy on the executor; its boolean becomes the
                // future's value.
                return destroy(handle, force);
            }
        }), RoofException.MAPPER);
    }

    @Override
    public ByteBuffer read(final int handle, final long pos, final int len, final int timeout, final ByteBuffer data) {
        // The handle's FileCache serialises reads per file, since its read method is synchronized.
        return getByHandle(handle).read(handle, pos, len, timeout, data);
    }

    @Override
    public CheckedFuture<ByteBuffer, RoofException> read_async(final int handle, final long pos, final int len, final int timeout, final ByteBuffer data)
    {
        return Futures.makeChecked(asyncExecutor.submit(new Callable<ByteBuffer>() {
            @Override
            public ByteBuffer call() {
                return read(handle, pos, len, timeout, data);
            }
        }), RoofException.MAPPER);
    }

    @Override
    protected FileCache createCache(IFileIO io, String name) {
        return new FileCache(io, name, entryPool);
    }
}

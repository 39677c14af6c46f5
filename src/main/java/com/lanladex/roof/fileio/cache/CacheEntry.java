package com.lanladex.roof.fileio.cache;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import app.sync.Clock;

/**
 * Class to implement a block cache entry
 */
class CacheEntry {
    /**
     * Cache entry data
     */
    private ByteBuffer data;
    /**
     * The validity end time of the cache entry.
     */
    private final long validUntil;
    /**
     * Guards data. getData asserts that the calling thread holds it.
     */
    private ReentrantLock lock;

    CacheEntry() {
        // A default entry owns a direct buffer of exactly one block, BLOCK_SIZE bytes.
        this(ByteBuffer.allocateDirect((int) AbstractCache.BLOCK_SIZE));
    }

    CacheEntry(ByteBuffer data) {
        assert data != null;
        // Every entry, including one made by recycle, is valid for 5000 ms from construction.
        this.validUntil = Clock.milliTime() + 5000;
        lock = new ReentrantLock();
        this.data = data;
    }

    /**
     * Tests the validity of the cache entry.
     * <p/>
     * The cache entry is valid for 5 seconds after the creation.
     *
     * @return true if the cache entry is still valid.
     */
    boolean isValid() {
        return Clock.milliTime() < validUntil;
    }

    /**
     * get a new CacheEntry from this one. this one is modified to contain <code>null</code> as data to identify it as
     * invalid.
     */
    CacheEntry recycle() {
        // Moves the buffer to a fresh entry under the lock. Any holder of the old entry then sees
        // null data and must look the block up again.
        lock();
        ByteBuffer data = this.data;

        this.data = null;

        unlock();

        return new CacheEntry(data);
    }

    int getLength() {
        // After a fill, the limit is the number of bytes read, which is below BLOCK_SIZE for a
        // short last block.
        return this.data.limit();
    }

    public void lock() {
        lock.lock();
    }

    public ByteBuffer getData() {
        assert lock.isHeldByCurrentThread();
        return data;
    }

    public void unlock() {
        lock.unlock();
    }
}

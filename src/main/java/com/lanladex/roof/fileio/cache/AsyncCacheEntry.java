package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.nio.ByteBuffer;

import app.sync.CheckedFuture;
import app.sync.Clock;
import app.sync.FutureCallback;
import app.sync.Futures;

/**
 * Implements a block cache entry
 */
class AsyncCacheEntry implements FutureCallback<ByteBuffer> {

    /**
     * The validity end time of the cache entry.
     */
    private long validUntil;
    private CheckedFuture<ByteBuffer, RoofException> future;
    private int nextBlocksRequested = 0;

    public AsyncCacheEntry(CheckedFuture<ByteBuffer, RoofException> future) {
        this.future = future;
        // While the load is pending, the entry stays valid for REQUEST_TIMEOUT (60000 ms), so
        // equal requests share one future.
        validUntil = Clock.milliTime() + AsyncCachedFileIO.REQUEST_TIMEOUT;
        // Registers this entry for completion, so validity is shortened once the load ends.
        Futures.addCallback(future, this);
    }

    /**
     * Tests the validity of the cache entry.
     *
     * The cache entry is valid for 60 seconds after the creation.
     *
     * @return true if the cache entry is still valid.
     */
    public boolean isValid() {
        return Clock.milliTime() < validUntil;
    }

    /**
     * Releases the future of this cache entry by setting it to <code>null</code>.
     */
    public void recycle() {
        // After this call getFuture returns null.
        future = null;
    }

    public CheckedFuture<ByteBuffer, RoofException> getFuture() {
        return future;
    }

    public int getNextBlocksRequested() {
        return nextBlocksRequested;
    }

    public void setNextBlocksRequested(int nextBlocksRequested) {
        this.nextBlocksRequested = nextBlocksRequested;
    }

    /**
     * Once loaded, the block is reusable for 5000 ms from completion.
     */
    @Override
    public void onSuccess(ByteBuffer buffer) {
        // 5 seconds till entry is invalidated
        validUntil = Clock.milliTime() + 5000;
    }

    @Override
    public void onFailure(Throwable e) {
        // End of file is kept for 5000 ms like data, so reads past the end reuse the result. Any
        // other failure expires the entry at once.
        if (e instanceof EndOfFileException) {
            // 5 seconds till entry is invalidated
            validUntil = Clock.milliTime() + 5000;
        } else {
            validUntil = 0;
        }
    }
}

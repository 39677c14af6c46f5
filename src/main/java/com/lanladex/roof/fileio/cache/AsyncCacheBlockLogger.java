/*
 * Logs at trace level, through the cache's logger, that a block request finished for one handle
 * and block id; holds no other state.
 */
package com.lanladex.roof.fileio.cache;

class AsyncCacheBlockLogger implements Runnable {

    final AsyncCache cache;
    private final int handle;
    private final int blockId;

    AsyncCacheBlockLogger(AsyncCache cache, int handle, int blockId) {
        this.cache = cache;
        this.handle = handle;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        AsyncCache.log.trace("request block finished for handle {} block {}", handle, blockId);
    }
}

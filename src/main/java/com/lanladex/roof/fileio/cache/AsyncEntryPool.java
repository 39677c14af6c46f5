package com.lanladex.roof.fileio.cache;

import java.util.ArrayDeque;

/**
 * Bounds the number of blocks the asynchronous caches hold together. When a new entry would pass
 * the bound, the oldest one is recycled: its cache then finds no future in it and loads the block
 * again.
 */
class AsyncEntryPool {
    private final int size;
    private final ArrayDeque<AsyncCacheEntry> entries = new ArrayDeque<AsyncCacheEntry>();

    AsyncEntryPool(int size) {
        this.size = size;
    }

    synchronized void add(AsyncCacheEntry entry) {
        while (entries.size() >= size) {
            entries.removeFirst().recycle();
        }
        entries.addLast(entry);
    }
}

package com.lanladex.roof.fileio.cache;

/**
 * A fixed number of block buffers shared by the file caches. A free entry is the least recently
 * handed out one, taken from its holder: the holder's entry is left without data.
 */
class EntryPool {
    private final CacheEntry[] entries;
    private int next;

    EntryPool(int size) {
        entries = new CacheEntry[size];
        for (int i = 0; i < size; i++) {
            entries[i] = new CacheEntry();
        }
    }

    synchronized CacheEntry getFreeEntry() {
        CacheEntry entry = entries[next].recycle();
        entries[next] = entry;
        next = (next + 1) % entries.length;
        return entry;
    }
}

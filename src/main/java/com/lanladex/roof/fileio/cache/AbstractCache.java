package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.fileio.IFileIO;

import gnu.trove.set.hash.TIntHashSet;

/**
 * The block cache of one file, shared by all handles open on it. Blocks are BLOCK_SIZE bytes.
 */
public abstract class AbstractCache {
    public static final long BLOCK_SIZE = 64 * 1024;

    protected final IFileIO fileIO;
    private final String itemId;
    private final TIntHashSet handles = new TIntHashSet();

    protected AbstractCache(IFileIO fileIO, String itemId) {
        this.fileIO = fileIO;
        this.itemId = itemId;
    }

    /** The URI of the file. */
    public String getItemId() {
        return itemId;
    }

    public synchronized void addHandle(int handle) {
        handles.add(handle);
    }

    public synchronized void removeHandle(int handle) {
        handles.remove(handle);
    }

    public synchronized int numHandles() {
        return handles.size();
    }

    /** Drops every cached block, so later reads go to the file. */
    public abstract void invalidateAll();
}

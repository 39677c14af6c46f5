/*
 * Caches data blocks in two tiers, a small LRU memory cache in front of a disk cache, and falls
 * back to an optional parent LayeredCache on a miss. Disk hits are promoted into memory. Writes
 * reach disk only when write-back is allowed and the subclass's checkWritable passes, but always
 * reach memory. The public methods other than getSize and logContent lock this instance, and
 * lookups that reach the parent take the parent's lock while still holding this one.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LayeredCache implements Cache2 {
    protected static final Logger log = LoggerFactory.getLogger(LayeredCache.class);
    
    private MemoryCache memoryCache;
    protected Cache<CacheKey2, DataBlock2> diskCache;
    private LayeredCache parent;

    public LayeredCache(Logger log, File location, String logId) throws IOException {
        try {
            // The disk cache gets a size argument of 100 * 1024 * 1024 = 104,857,600 and is opened
            // before anything else uses it.
            diskCache = new Cache<CacheKey2, DataBlock2>(new LoggerAdapter(log), location, logId, new KeyCodec(), new ValueCodec(), 100 * 1024 * 1024);
            diskCache.open();
            // The disk tier is compacted every 30 to 90 minutes while it stays open.
            RandomDelayTask.start(Scheduler.instance, diskCache);
            // Memory tier capacity is 8 entries when Debug.lowMemory is set, otherwise 64.
            memoryCache = new MemoryCache(Debug.lowMemory ? 8 : 64);
        } catch (ProcessingException exc) {
            // A ProcessingException from creating or opening the disk tier surfaces as an
            // IOException with it as cause.
            throw (IOException) new IOException().initCause(exc);
        }
    }

    public void setParent(LayeredCache parent) {
        this.parent = parent;
    }

    @Override
    public synchronized void putAll(InfoHash infoHash, BlockHashes blockHashes, DataBlock2[] blocks, boolean allowWriteback) throws IOException {
        // Checked once up front, so a cache that is not writable rejects the whole batch before
        // any block is stored.
        checkWritable();

        for (byte i = 0; i < blocks.length; i++) {
            BlockDigest blockHash = blocks[i].getHash();
            assert blockHashes.hashAt(i).equals(blockHash) : blockHashes.hashAt(i) + ", " + blockHash + ", again: " + blocks[i].getHash();
            CacheKey2 key = new CacheKey2(infoHash, i);
            put(key, blocks[i], allowWriteback);
        }
    }

    private synchronized boolean hasEntry(CacheKey2 key) throws KeyException, ProcessingException, ClosedException, StorageException {
        // Looks only at the disk tier, then walks up the parent chain; a block held only in memory
        // does not count as an entry.
        return diskCache.containsKey(key) || (parent != null && parent.hasEntry(key));
    }
    
    /**
     * Returns the number of blocks of the given piece that are cached on disk here or in a parent.
     */
    @Override
    public synchronized byte countBlocks(InfoHash infoHash) throws IOException {
        try {
            byte found = 0;
            // Only block indexes 0 to 31 are probed, so the result lies between 0 and 32.
            for (byte i = 0; i < 32; i++) {
                CacheKey2 key = new CacheKey2(infoHash, i);
                if (hasEntry(key)) {
                    found++;
                }
            }
            
            return found;
        } catch (KeyException exc) {
            throw new RuntimeException(exc);
        } catch (ProcessingException exc) {
            throw (IOException) new IOException().initCause(exc);
        } catch (ClosedException exc) {
            throw new RuntimeException(exc);
        } catch (StorageException exc) {
            throw new RuntimeException(exc);
        }
    }

    @Override
    /**
     * This call is idempotent if the cache was closed already.
     */
    public synchronized void clear() {
        try {
            // Disk is cleared first; if diskCache.clear throws, including the ignored
            // ClosedException, memoryCache.clear is skipped and memory keeps its entries.
            diskCache.clear();
            memoryCache.clear();
        } catch (ClosedException e) {
        } catch (ProcessingException exc) {
            throw new RuntimeException(exc);
        } catch (StorageException exc) {
            throw new RuntimeException(exc);
        }
    }
    
    protected abstract void checkWritable() throws IOException;

    @Override
    public synchronized void put(CacheKey2 key, DataBlock2 block, boolean allowWriteback) throws IOException {
        try {
            // Without write-back the block goes to memory only and checkWritable is not consulted.
            if (allowWriteback) {
                checkWritable();
                diskCache.put(key, block);
            }

            memoryCache.put(key, block, allowWriteback);
        } catch (ClosedException exc) {
            throw (IOException) new IOException().initCause(exc);
        } catch (KeyException exc) {
            throw new RuntimeException(exc);
        } catch (ProcessingException exc) {
            throw (IOException) new IOException().initCause(exc);
        } catch (StorageException exc) {
            throw new RuntimeException(exc);
        }
    }

    @Override
    public synchronized DataBlock2 get(CacheKey2 key) throws IOException {
        try {
            // Lookup order is memory, then this disk tier, then the parent; a parent hit is
            // returned without being copied into this instance's tiers.
            DataBlock2 block = memoryCache.get(key);
            if (block != null)
                return block;

            block = diskCache.get(key);
            if (block != null) {
                // A disk hit is put into memory with write-back off, so the next get for this key
                // is served from memory until the LRU map drops it.
                memoryCache.put(key, block, false);
                return block;
            }

            if (parent == null) {
                return null;
            }

            return parent.get(key);
        } catch (ClosedException exc) {
            throw (IOException) new IOException().initCause(exc);
        } catch (KeyException exc) {
            throw new RuntimeException(exc);
        } catch (ProcessingException exc) {
            throw (IOException) new IOException().initCause(exc);
        }
    }

    @Override
    public long getSize() {
        try {
            return diskCache.getSize();
        } catch (ClosedException exc) {
            return 0;
        }
    }

    @Override
    public synchronized void close() {
        diskCache.close();
    }

    @Override
    public void logContent(Logger log) throws IOException {
        try {
            int[] used = diskCache.getUsedEntries();
            // More than 100000 used entries are logged as a count only, for example 150000 gives
            // "150000 entries".
            String msg = used.length > 100000 ? (used.length + " entries") : Arrays.toString(used);
            log.info("Cache content: " + msg);
        } catch (ClosedException exc) {
            throw (IOException) new IOException().initCause(exc);
        }
    }
}

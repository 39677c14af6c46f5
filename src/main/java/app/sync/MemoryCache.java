/*
 * Keeps data blocks in an LRU map of fixed capacity, keyed by piece hash and block index. Nothing
 * is written elsewhere, so the write-back flag is ignored and close only empties the map.
 */
package app.sync;

import java.util.HashMap;

import org.slf4j.Logger;

public class MemoryCache implements Cache2 {
    private final HashMap<CacheKey2, DataBlock2> map;

    /**
     * @param capacity the capacity of the backing map
     */
    public MemoryCache(int capacity) {
        map = new LruHashMap<CacheKey2, DataBlock2>(capacity);
    }

    @Override
    public synchronized void put(CacheKey2 key, DataBlock2 value, boolean allowWriteback) {
        map.put(key, value);
    }

    @Override
    public synchronized DataBlock2 get(CacheKey2 key) {
        return map.get(key);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized void close() {
        map.clear();
    }

    @Override
    public void putAll(InfoHash infoHash, BlockHashes blockHashes, DataBlock2[] blocks, boolean allowWriteback) {
        // Not synchronized as a whole; each put locks separately, so another thread may see only
        // part of a piece stored.
        for (byte i = 0; i < blocks.length; i++) {
            assert blockHashes.getHashes()[i].equals(blocks[i].getHash());
            CacheKey2 key = new CacheKey2(infoHash, i);
            put(key, blocks[i], allowWriteback);
        }
    }

    @Override
    public synchronized byte countBlocks(InfoHash infoHash) {
        byte found = 0;
        // Probes block indexes 0 to 31 only.
        for (byte i = 0; i < 32; i++) {
            CacheKey2 key = new CacheKey2(infoHash, i);
            if (map.containsKey(key)) {
                found++;
            }
        }

        return found;
    }

    @Override
    public long getSize() {
        // Returns -1 regardless of content.
        return -1;
    }

    @Override
    public synchronized void logContent(Logger log) {
        log.info("Cache content: " + map.keySet());
    }
}

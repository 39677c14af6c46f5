/*
 * Reads a file block by block through a map of CacheEntry objects keyed by block index. A missing,
 * expired or recycled block is filled from the underlying IFileIO into an entry taken from the
 * shared pool. Each block used by read is obtained locked, copied into the caller's buffer and
 * unlocked, under the entries monitor. A request spanning blocks walks forward until len bytes are
 * copied or the file ends. Writes and truncates first drop every cached block, so later reads
 * fetch fresh data.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

class FileCache extends AbstractCache {
    private final EntryPool entryPool;
    /**
     * Maps a block index to its entry; access is guarded by synchronizing on this map.
     */
    private TIntObjectHashMap<CacheEntry> entries = new TIntObjectHashMap<CacheEntry>();

    FileCache(IFileIO fileIO, String path, EntryPool pool) {
        super(fileIO, path);
        this.entryPool = pool;
    }

    /**
     * Reads a complete cache entry block. Throws an {@link EndOfFileException} if no data was read.
     *
     * @param entry the {@link CacheEntry} to read.
     * @param block the block index.
     * @param timeout the timeout passed on to the underlying read.
     */
    @SneakyThrows
    private void fillEntry(CacheEntry entry, int block, int handle, int timeout) {
        ByteBuffer entryData = entry.getData();
        // Clearing makes the whole capacity writable, whatever data the pooled buffer held before.
        entryData.clear();
        try {
            // lets the checked EndOfFileException be caught although read does not declare it
            if (false) {
                throw (EndOfFileException) null;
            }
            while (entryData.hasRemaining()) {
                // Each pass asks for the rest of the block at the file offset just past the bytes
                // already read. For example, block 3 with 1000 bytes read continues at 3 *
                // BLOCK_SIZE + 1000.
                this.fileIO.read(handle, (block * BLOCK_SIZE + entryData.position()), entryData.remaining(), timeout, entryData);
            }
        } catch (EndOfFileException e) {
            // A short read at end of file keeps the partial block; only a block with no bytes at
            // all fails.
            if (entryData.position() == 0)
                throw e;
        }
        // After the flip, the limit equals the bytes actually read, so a short last block reports
        // its true length.
        entryData.flip();
    }

    private CacheEntry getAndLockCacheEntry(int block, int handle, int timeout) {
        CacheEntry res = entries.get(block);
        // Fast path: a cached, unexpired entry is reused if, once locked, its data is still
        // present. Null data marks an entry recycled by the pool.
        if (res != null &&
                res.isValid()) {
            res.lock();
            if (res.getData() != null) {
                return res;
            } else {
                res.unlock();
            }
        }

        boolean locked = false;
        try {
            res = entryPool.getFreeEntry();
            res.lock();

            // The pool handed out an entry that was recycled before it could be locked, so the
            // lookup starts over.
            if (res.getData() == null) {
                //warn: recursion!
                res.unlock();
                locked = true;
                // The recursive call returns its own locked entry and this one is already
                // unlocked, so the finally block must not unlock again.
                return getAndLockCacheEntry(block, handle, timeout);
            } else {
                fillEntry(res, block, handle, timeout);

                // A freshly filled entry replaces any expired or recycled one stored for this
                // block.
                entries.put(block, res);

                locked = true;
                return res;
            }
        } finally {
            // Reached without the flag only when fillEntry threw, so the entry is unlocked before
            // the exception leaves.
            if (!locked) {
                res.unlock();
            }
        }
    }

    @SneakyThrows
    public synchronized ByteBuffer read(int handle, long pos, int len, int timeout, ByteBuffer buffer) {
        int block = (int) (pos / BLOCK_SIZE);
        // Example: pos = 2 * BLOCK_SIZE + 10 starts at block 2, 10 bytes in.
        int blockOffset = (int) (pos % BLOCK_SIZE);

        int readLen = len;
        int bytesRead = 0;
        try {
            while (readLen > 0) {
                synchronized (entries) {
                    CacheEntry entry = getAndLockCacheEntry(block, handle, timeout);

                    try {
                        ByteBuffer entryData = entry.getData();

                        // Clamping to the limit makes an offset past a short last block give zero
                        // remaining bytes, which is the end-of-file case below.
                        entryData.position(Math.min(blockOffset, entryData.limit()));
                        int bytesLeftInBlock = entryData.remaining();

                        // The rest of the block fits in the request, so all of it is copied and
                        // the walk continues at the start of the next block. Example: 300 bytes
                        // left and readLen 1000 copy 300, leaving readLen 700.
                        if (bytesLeftInBlock > 0 && readLen >= bytesLeftInBlock) {
                            buffer.put(entry.getData());

                            bytesRead += bytesLeftInBlock;
                            readLen -= bytesLeftInBlock;

                            blockOffset = 0;
                            block++;
                            continue;
                        } else if (bytesLeftInBlock > 0) {
                            int oldLimit = entryData.limit();
                            // The request ends inside this block, so the limit is narrowed to
                            // readLen for the copy and then restored. The position is left
                            // advanced, and each read sets it again before copying.
                            entryData.limit(entryData.position() + readLen);

                            buffer.put(entry.getData());
                            entryData.limit(oldLimit);

                            return buffer;
                        } else {
                            //no data has been read so far
                            if (bytesRead == 0)
                                throw new EndOfFileException();
                            // Data was already copied, so end of file ends the walk and the
                            // partial buffer is returned.
                            break;
                        }
                    } finally {
                        entry.unlock();
                    }
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            throw e;
        } catch (EndOfFileException e) {
            // An EndOfFileException from filling a later block is swallowed once some bytes were
            // copied, so the caller gets a short read instead of an error.
            if (bytesRead == 0)
                throw e;
        }
        return buffer;
    }

    /**
     * Invalidates all cached blocks before writing to the underlying file.
     */
    public synchronized void write(int handle, long pos, ByteBuffer buffer) {
        invalidateAll();
        this.fileIO.write(handle, pos, buffer);
    }

    /**
     * Invalidates all cached blocks before truncating the underlying file.
     */
    public synchronized void truncate(int handle, long fileLength) {
        invalidateAll();
        this.fileIO.truncate(handle, fileLength);
    }

    @Override
    public void invalidateAll() {
        synchronized (this.entries) {
            // Holding the entries monitor means no read is midway through copying a block while
            // the map is cleared.
            this.entries.clear();
        }
    }
}

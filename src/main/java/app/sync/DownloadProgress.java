/*
 * Tracks how much of one file is present: the blocks and bytes already cached at start, the bytes
 * and blocks added since, and the time of the last activity. BlockDownloader feeds it through
 * addBytes and onBlockStored. HttpDownloadJob reads it for the percent, the remaining-time
 * estimate, the idle timeout and bytes done. Each addBytes call, and a nonzero starting percent,
 * notify the ProgressOwner.
 */
package app.sync;

public class DownloadProgress {

    private ProgressOwner owner;
    private int initialBlocks;
    private int createdBlocks;
    private int totalBlocks;
    private long totalSize;
    // Bytes already present in the cache when the download started
    private long initialBytes;
    private long downloadedBytes;
    private long verifiedBytes;
    private long unverifiedBytes;
    private long lastUpdate;

    public DownloadProgress(
            ProgressOwner owner, BlockSource cache, FileInfo fileInfo) {
        this.owner = owner;
        createdBlocks = 0;
        totalBlocks = fileInfo.getBlockCount();
        totalSize = fileInfo.getTotalSize();
        // A null cache counts as having no blocks yet.
        initialBlocks = cache == null ? 0 : cache.countBlocks();
        // Cached bytes are estimated as whole blocks, e.g. 3 cached blocks of 1000 bytes give
        // 3000.
        initialBytes = 
                (long) initialBlocks
                * fileInfo.getBlockSize();
        // The owner is told at once only if the cached part alone already reaches at least one
        // percent.
        if (getPercent() > 0) {
            owner.progressChanged();
        }
    }
    

    public void setMinimumBytes(long bytes) {
        // Raises the baseline but never lowers it, e.g. a current 3000 with 2000 passed stays
        // 3000.
        this.initialBytes = Math.max(initialBytes, bytes);
    }


    public void markUpdated() {
        // Resets the idle clock without counting any bytes.
        lastUpdate = Clock.milliTime();
    }


    public void onBlockStored() {
        createdBlocks++;
    }

    public int getCreatedBlocks() {
        return createdBlocks;
    }

    public long estimateRemainingMillis(long httpLoadMillis) {
        // No block stored yet gives no basis for a rate, so the estimate is Long.MAX_VALUE.
        if (createdBlocks == 0) {
            return Long.MAX_VALUE;
        } else {
            long remainingBlocks = totalBlocks - createdBlocks;
            // Scales elapsed time by remaining over created blocks and truncates to whole seconds,
            // e.g. 2 remaining, 1 created and 1234 ms elapsed give 2468, which becomes 2000.
            return (remainingBlocks * httpLoadMillis / createdBlocks) / 1000L * 1000L;
        }
    }

    public long getIdleMillis() {
        return Clock.milliTime() - lastUpdate;
    }

    public int getPercent() {
        // Multiplying before dividing keeps integer precision, e.g. 3000 initial plus 1500
        // downloaded of 10000 gives 45; totalSize must be nonzero.
        return 
            (int) (
                100 * (initialBytes + downloadedBytes) 
                / 
                (totalSize));
    }


    public long getBytesDone() {
        return initialBytes + downloadedBytes;
    }

    public void addBytes(int bytesRead, boolean verified) {
        lastUpdate = Clock.milliTime();
        // All bytes count toward downloadedBytes; the verified flag only chooses which sub-total
        // also grows.
        downloadedBytes += bytesRead;
        if (verified) {
            verifiedBytes += bytesRead;
        } else{ 
            unverifiedBytes += bytesRead;
        }
        owner.progressChanged();
    }

    public long getTotalSize() {
        return totalSize;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Created blocks are shown against the blocks that were missing at start.
        return "Progress: initial Blocks = " + initialBlocks
                  + ", createdBlocks = " + createdBlocks
                  + " of " + (totalBlocks - initialBlocks)
                + ", bytes downloaded = " + downloadedBytes
                + ", size: " + getTotalSize();
    }





    
}

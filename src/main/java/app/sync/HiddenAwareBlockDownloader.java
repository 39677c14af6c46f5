/*
 * Replaces the pause wait in throttle while the owning job is hidden: each block download is then
 * delayed by a fixed 500 ms sleep instead of waiting for the transfer job to resume. Otherwise it
 * behaves exactly like BlockDownloader.
 */
package app.sync;

/**
 * Downloader that delays block downloads of hidden files.
 */
class HiddenAwareBlockDownloader extends BlockDownloader {
    final HttpDownloadJob owner;

    HiddenAwareBlockDownloader(
            final HttpDownloadJob owner,
            final HashedFileDownload hashedFileDownload,
            final DownloadProgress progress,
            final PausableTransfer job,
            final ByteListener byteListener) {
        super(hashedFileDownload, progress, job, byteListener);
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see app.sync.BlockDownloader#throttle()
     */
    @Override
    protected void throttle() throws InterruptedException {
        // isHidden is checked before every block, so a job switching visibility changes the
        // throttling from the next block on.
        if (owner.isHidden()) {
            Thread.sleep(500);
        } else {
            super.throttle();
        }
    }

}

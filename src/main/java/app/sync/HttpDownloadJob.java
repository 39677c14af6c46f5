/*
 * Runs a hashed-file download as a job in which each doRun fetches at most one block through a
 * HiddenAwareBlockDownloader that shares this job's DownloadProgress. Before each block it throws
 * a FINISHED TransferException when the cache is complete or a reactive download has enough, and
 * fails after 30 s without new bytes. requestBlock starts the job if needed and passes an
 * HttpBlockRequest to addRequest. waitForBlocks waits until the download leaves NOT_YET_STARTED,
 * then until a minimum number of blocks has been created. Percent, status text, speed and bytes
 * done come from the DownloadProgress and DownloadState.
 */
package app.sync;

import java.io.IOException;

import lombok.SneakyThrows;

public class HttpDownloadJob extends DownloadJob {
    /**
     * Shared with the downloader, so bytes counted in downloadBlock drive this job's percent,
     * estimate and idle timeout.
     */
    private final   DownloadProgress progress;
    final  BlockDownloader downloader;
    
    public HttpDownloadJob(
            final HashedFileDownload download,
            final long reactiveOffset,
            final PausableTransfer job,
            final ByteListener byteListener,
            final DownloadSource... sources) {

        super(download.getHashedFile(),
                download.getHashedCacheOrCreate(),
                new DownloadState(reactiveOffset),
                sources);
        this.progress =
            new DownloadProgress(this, download.getHashedCacheOrCreate(), download.getHashedFile().getFileInfo());
        
        // Passing this lets throttle ask isHidden before each block.
        this.downloader = new HiddenAwareBlockDownloader(this, download, progress, job, byteListener);
        priority = 1;
        init();
        
    }

    public DownloadState getDownloadState() {
        return (DownloadState) super.getState();
    }

    @Override
    public void requestBlock(final int blockNumber) {
        // Holding jobState makes the running check, the start and the request one step for
        // concurrent callers.
        synchronized (jobState) {
            if (!jobState.isRunning()) {
                // The state is marked started and the action triggered only when the job is not
                // already running; the request is added either way.
                getDownloadState().markStarted();
                triggerAction("requestBlockHttp");
            }
            // Tell the downloader what block we want
            addRequest(new HttpBlockRequest(this, blockNumber));
        }
    }


    @Override
    protected void load() {
        progress.markUpdated();
    }


    @Override
    @SneakyThrows
    protected void doRun() {
        // Completion is checked first, so a finished file ends as FINISHED even if it has been
        // idle for over 30 s.
        checkAlreadyComplete();
        checkTimeout();
        try {
            downloader.downloadBlock();  // Counts the download
        } catch (IOException e) {
            // @SneakyThrows lets this checked TransferException, and those from the checks above,
            // leave doRun undeclared.
            throw new TransferException(TransferState.FAILED,PauseReason.IO_EXCEPTION, e);
        }
        
    }


    /**
     * A complete cache always finishes the job. A reactive download also stops once 10 or more
     * blocks were created this session and the last requested block is cached, provided
     * isIncomplete holds.
     */
    private void checkAlreadyComplete() throws TransferException {
        if (getHashedCache().isComplete()) {
            throw new TransferException(TransferState.FINISHED);
        }
        
        /*
         * A reactive download may stop once enough blocks are present
         * and the last requested block is available.
         */
        if (   getDownloadState().isReactive()
            && isIncomplete()
            && progress.getCreatedBlocks() >= 10
            && getHashedCache().hasBlock(downloader.getLastRequestedBlock())) {
            // A pending request is consumed instead of finishing, and this run goes on to download
            // a block.
            if (getDownloadState().hasPendingRequest()) {
                getDownloadState().consumePendingRequest();
            } else {
                throw new TransferException(TransferState.FINISHED,PauseReason.REACTIVE_SATISFIED);
            }
        }
    }

    private boolean isIncomplete() {
        // True when the hashed cache is not open.
        return !getHashedCache().isOpen();
    }
    
    private void checkTimeout() throws TransferException {
        // Idle time counts from the last addBytes or markUpdated; load calls markUpdated, which
        // resets it.
        if (progress.getIdleMillis() > 30000L) {
            final String message = buildDiagnostics();                   
            final TransferException t = new TransferException(message, TransferState.FAILED, PauseReason.TIMEOUT);
            
            throw t;
        }
    }

    private String buildDiagnostics() {
        // Combines the progress, job state, downloader position and platform description into the
        // timeout message.
        String message = progress + "\n";
        message += "JobState: " + jobState + "\n";
        message += "Downloader: " + downloader + "\n";
        message += "\n" + PlatformDetector.describePlatform();
        return message;
    }

    @Override
    protected void unload() {
    }

    @Override
    public byte getProgressPercent() {
        // 100 comes only from a complete cache; otherwise the value is capped at 99.
        if (getHashedCache().isComplete()) {
            return 100;
        }
        if (progress == null) {
            return 0;
        }
        return (byte) Math.min(99, progress.getPercent());
    }

    @Override
    public String getStatusText() {
        // The remaining-time estimate is added only while running with at least one created block,
        // since it is Long.MAX_VALUE before that.
        if (jobState.isRunning() && progress.getCreatedBlocks() > 0) {
            return super.getStatusText()
                + " - "
                + TimeFormat.formatDuration(
                        progress.estimateRemainingMillis(jobState.getElapsedMillis()));
        } else {
            return super.getStatusText();
        }
    }

    @Override
    public long getBytesDone() {
        return progress.getBytesDone();
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public double getSpeed(long httpSpeedMillis) {
        // Speed is delegated to DownloadState with 0 as the second argument.
        return getDownloadState().computeSpeed(httpSpeedMillis, 0L);
    }

    @Override
    public boolean isReactive() {
        return getDownloadState().isReactive();
    }

    @Override
    @SneakyThrows
    public void waitForBlocks(long timeout, ProgressMonitor progressMonitor) {
        try {
            final int sleepTime = 50;
            do {
                // Polls every 50 ms, subtracting from timeout, until the pause reason leaves
                // NOT_YET_STARTED; e.g. timeout 120 allows three checks before the loop ends at
                // -30.
                if (getDownloadState().getPauseReason() != PauseReason.NOT_YET_STARTED) {
                    reportStreaming(progressMonitor);
                    // An IOException recorded in the download state is rethrown to the waiting
                    // caller once streaming has been reported.
                    final IOException e = getDownloadState().getIOException();
                    if (e != null) {
                        throw e;
                    }
                    return;
                }
                Thread.sleep(sleepTime);
                timeout -= sleepTime;
            } while (timeout >= 0);
            // Running out of time fails the job with a ReadTimeoutException and also throws it to
            // the caller.
            final ReadTimeoutException e = new ReadTimeoutException(Messages3.getString("Error.DownloadJob.AnotherDownload"));
            failWith(e);
            throw e;
        } catch (CancelException e) {
            // Cancellation from the progress monitor stops the job as aborted by the user before
            // propagating.
            stopWith(PauseReason.ABORTED_BY_USER);
            throw e;
        }
    }

    /**
     * Reports streaming progress until enough blocks have been created.
     */
    private void reportStreaming(final ProgressMonitor progressMonitor) throws CancelException {
        progressMonitor.setSubTask(Messages3.getString("ViewFile.Streaming.5"));
        // The target is a tenth of the listed blocks, capped at 20; e.g. 150 blocks give 15, 300
        // give 20, and fewer than 10 give 0, which skips the loop and its division.
        final int minBlocks = Math.min(20,
                getHashedCache().listBlocks().size() / 10);
        // Loops without sleeping; the count rises only as downloadBlock stores blocks through
        // onBlockStored.
        while (progress.getCreatedBlocks() < minBlocks) {
            if (progress.getCreatedBlocks() > 3) {
                progressMonitor.setSubTask(
                   Messages3.getString( "ViewFile.Streaming.6"));
            }
            // Work is reported per mille, e.g. 5 of 20 blocks gives 250, and 1000 marks
            // completion.
            progressMonitor.setWorked(
                    progress.getCreatedBlocks()
                    * 1000 / minBlocks);
        }
        progressMonitor.setWorked(1000L);
    }
    

    @Override
    public String toString() {
        // The host shown is the one of the downloader's latest attempt.
        return "HTTP-Download "
            + super.toString()
            + " ("
            + getStatusText()
            + ") from "
            + downloader.getHost();
    }

    @Override
    public JobState getState() {
        return getDownloadState();
    }
    
    
}

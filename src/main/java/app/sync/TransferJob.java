/*
 * Base for one-shot transfers whose outcome lives in a BlockingResult. complete records success,
 * fail records an IndexException, and both dispose of the job. Progress and state depend only on
 * whether the result is done, so percent jumps from 0 to 100 and bytes from 0 to the file size.
 * waitFor blocks on the job's monitor until a result exists or onFailure stores a failure.
 * getException and getStateDescription report that failure or the result's error.
 */
package app.sync;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TransferJob extends DownloadState2 implements Handle,  TransferStatus {

    static final Logger log = LoggerFactory .getLogger(TransferJob.class);

    /**
     * Set once by complete or fail. isDone, getState and the progress getters all read it.
     */
    private BlockingResult<Void> result;

    /**
     * Set by onFailure. Once non-null, waitFor throws it and getException prefers it over any
     * result error.
     */
    private ConversionAbort lastError;

    private long time;

    /**
     * Package-visible so that subclasses and UploadContentSource append to or read the cached data
     * directly.
     */
    StreamCache source;

    public TransferJob(StreamFile file, StreamCache target, ElementKey[] set, long time) {
        super(file, set);
        this.time = time;
        this.source = target;

        result = new BlockingResult<Void>();
    }

    public StreamFile getFile() {
        return (StreamFile) super.getFileHandle();
    }

    public void start(FileSystem manager) {
        init();
    }

    /**
     * notifyAll wakes a waitFor loop, which then throws this failure.
     */
    public synchronized void onFailure(ConversionAbort e) {
        log.warn("Could not download " + toString(), e);
        lastError = e;
        notifyAll();
    }

    /**
     * fail runs before notifyAll so that woken waiters see a done result.
     */
    public synchronized void onError(IndexException ie) {
        fail(ie);
        notifyAll();

        ElementKey[] elements = getElements();
        // The first element key is appended only when the array is non-empty; otherwise an empty
        // string is appended.
        log.error("Quickjob: " + toString() + (elements != null && elements.length > 0 ? getElements()[0] : ""), ie);
    }

    public synchronized void complete() {
        result.setResult(null);
        notifyAll();
        dispose();
    }

    protected void fail(IndexException e) {

        result.setError(e);
        // A cancellation also fires an AbortEvent to the file system listeners before disposal.
        if (e instanceof CancelException) {
            AppRegistry.getFileSystem().getListeners().fire(new AbortEvent(this));
        }
        dispose();
    }

    public void onStop(PauseReason reason) {
    }

    public void onIdle() {
    }

    /**
     * Update the time requested
     * 
     * @param time
     *            new time in milliseconds, same format as Clock.milliTime()
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A fixed 7.0 is at least 4, so JobQueue lets such a job replace any running job of lower
     * priority.
     */
    public double priorityAt(long parsedTime) {
        return 7.0;
    }

    public byte getProgressPercent() {
        return result.isDone() ? (byte) 100 : 0;
    }

    public long getBytesDone() {
        return result.isDone() ? getFile().getSize() : 0;
    }

    public TransferState getState() {
        // Returns RESTING until done, then FINISHED on success and FAILED otherwise.
        return result.isDone() ? (result.isSuccessful()) ? TransferState.FINISHED : TransferState.FAILED : TransferState.RESTING;
    }

    public PauseReason getPauseReason() {
        return null;
    }

    public boolean isDone() {
        return result.isDone();
    }

    public TransferStatus asHandle() {
        return this;
    }

    public synchronized void waitFor(ProgressMonitor monitor) throws IOException, InterruptedException {
        try {
            long bytesWorked = 0, bytesDone;
            for (;;) {
                // The stored failure is checked before completion, so it is thrown even if a
                // result was also set.
                if (lastError != null) {
                    throw lastError;
                }
                if (result.isDone()) {
                    result.awaitResult();
                    break;
                }
                wait();
                // Each wake-up reports only the change since the last one. Because getBytesDone
                // jumps from 0 to the file size, the monitor gets one step of the full size.
                if (monitor != null) {
                    bytesDone = getBytesDone();
                    monitor.worked(bytesDone - bytesWorked);
                    bytesWorked = bytesDone;
                }
            }
        } catch (IndexException ie) {
            // An IndexException raised in the loop is wrapped in an IOException carrying a
            // localized message.
            throw (IOException) new IOException(Messages3.getString("Error.QuickJob.CouldNotDownload", super.toString())).initCause(ie); //$NON-NLS-1$
        }
    }

    public IOException getException() {
        if (lastError != null) {
            return lastError.getIOException();
        } else {
            Exception x = result.getError();
            // A result error becomes the cause of an IOException without a message. No error gives
            // null.
            return x == null ? null : (IOException) new IOException().initCause(x);
        }
    }

    public String getStateDescription() {
        if (isDone()) {
            IOException x = getException();
            return x == null ? Messages3 .getString("QuickJob.Completed") : x.getMessage(); //$NON-NLS-1$
        } else {
            return Messages3 .getString("QuickJob.OnQueue"); //$NON-NLS-1$
        }
    }

    public FileHandle getFileHandle() {
        return getFile();
    }
}

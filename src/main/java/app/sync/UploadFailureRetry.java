/*
 * Decides on the context's executor what to do about one failed upload. A NoFragmentException on
 * convertible content aimed at the same target is answered by converting the content again rather
 * than telling the user. Otherwise the user is notified only when the job's root is not excluded,
 * the file's encryption info matches the target's and no transfer is still pending for the target.
 * Temporary or connection failures reschedule this same task after 60 * 1000 = 60,000 ms; other
 * ItemExceptions are only logged.
 */
package app.sync;

import java.io.IOException;

class UploadFailureRetry implements Runnable {
    final UploadFailureHandler owner;

    final private SessionLoader context;
    final private Exception exception;
    final private ElementKey job;
    final private Node2 target;

    UploadFailureRetry(UploadFailureHandler owner, SessionLoader context, Exception exception, ElementKey job, Node2 target) {
        this.owner = owner;
        this.context = context;
        this.exception = exception;
        this.job = job;
        this.target = target;
    }

    @Override
    public void run() {
        AccountRegistry registry = context.getAccountRegistry();
        try {
            if (exception instanceof NoFragmentException) {
                MediaFile file = (MediaFile) registry.lookup(job);
                FileContent contents = file.getOrCreateContent();
                // Conversion applies only when the content still points at the failing target; on
                // success the method returns without any notification.
                if (contents.getTarget().getNode().equals(target) && contents.isConvertible()) {
                    try {
                        ConversionResult media = AppRegistry.getFileSystem().getEngine().convert(new ConversionRequest(contents, true));
                        contents.applyConversion(file.getFormatInfo().getFormat(), file.getFileEntity(), media);
                        return;
                    } catch (IOException e) {
                        // A failed conversion falls through to the ordinary notification checks
                        // below.
                        UploadFailureHandler.log.error("Conversion failed", e);
                    }
                }
            }
            if (!owner.config.getExclusions().contains(job.getRoot())) {
                MediaFile file = (MediaFile) registry.lookup(job);
                if (file.getEncryptionInfo().equals(target.getEncryptionInfo()) && !checkPendingTransfer(target)) {
                    owner.notifyUploadFailure(job, exception, file);
                    return;
                }
            }
        } catch (ItemException e) {
            // Rescheduling reuses this instance, so the same job, target and exception are tried
            // again.
            if (e.isTemporaryFailure() || e.isConnectionFailure()) {
                UploadFailureHandler.log.warn("Unable to notify failed upload, retrying later " + e);
                context.getExecutor().schedule(60 * 1000, this);
            } else {
                UploadFailureHandler.log.warn("unable to notify failed upload", e);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and drops the report without retrying.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs a session against the target with a PendingTransferCheck and returns what it found.
     * Each ConversionAbort waits 30 * 1000 = 30,000 ms and starts over with no retry limit, and an
     * interrupt during that wait ends the loop with InterruptedException.
     */
    private boolean checkPendingTransfer(Node2 target) throws InterruptedException {
        while (true) {
            try {
                FileSystemService service = AppRegistry.getFileSystem();
                BaseTransfer transfer = service.createSession(target);
                PendingTransferCheck checker = new PendingTransferCheck(this);
                transfer.run(service, checker);
                return checker.isPending();
            } catch (ConversionAbort e) {
                Thread.sleep(30 * 1000);
            }
        }
    }
}

/*
 * Deferred retry of UploadFailureHandler.reportFailure, queued when no session context was
 * available; running it repeats the report with the same job, target and exception.
 */
package app.sync;

class UploadFailureReport implements Runnable {
    final UploadFailureHandler owner;

    private final ElementKey job;
    private final Node2 target;
    private final Exception exception;

    UploadFailureReport(UploadFailureHandler owner, ElementKey job, Node2 target, Exception exception) {
        this.owner = owner;
        this.job = job;
        this.target = target;
        this.exception = exception;
    }
    @Override
    public void run() {
        owner.reportFailure(job, target, exception);
    }
}

/*
 * Carries a TransferState, an optional PauseReason and a text used as log info, thrown to stop a
 * transfer and record where it ended. The no-argument form reports FINISHED. The info-only
 * constructors leave reason null.
 */
package app.sync;

import java.io.PrintStream;

/**
 * used to unwind a file download
 */
public class TransferException extends Exception {
    private PauseReason reason;

    private TransferState state;
    private String info;

    public TransferException() {
        this(TransferState.FINISHED);
    }

    public TransferException(TransferState state) {
        this(state.toString(), state);
    }

    public TransferException(String info, TransferState state) {
        this.info = info;
        this.state = state;
    }

    public TransferException(String info, TransferState state, PauseReason reason) {
        this.info = info;
        this.state = state;
        this.reason = reason;
    }

    /**
     * Passes a null cause, so info becomes state and reason joined by a comma, as in "RESTING,
     * PREEMPTED".
     */
    public TransferException(TransferState state, PauseReason reason) {
        this(state, reason, null);
    }

    public TransferException(TransferState state, PauseReason reason, Throwable e) {
        super(e);
        this.info = state + ", " + reason;
        this.state = state;
        this.reason = reason;
    }

    public PauseReason getReason() {
        return reason;
    }

    public TransferState getState() {
        return state;
    }

    public void printStackTrace(PrintStream out) {
        // Locking the stream keeps the info line from interleaving with other writers that lock
        // the same stream.
        synchronized (out) {
            out.println("Log info: " + info);
        }
        super.printStackTrace(out);
    }
}

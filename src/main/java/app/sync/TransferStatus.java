package app.sync;

/**
 * The status side of a transfer job.
 */
public interface TransferStatus {
}

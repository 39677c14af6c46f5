package app.sync;

/**
 * What a running job asks its user while a progress pane shows it. Each call waits for the
 * answer: a yes/no question (SWT.YES or SWT.NO), a retry/cancel request (SWT.RETRY or
 * SWT.CANCEL), and a NAS device's credentials (0 saved, 1 cancelled, 2 otherwise, as the device
 * password dialog gives).
 */
public interface ProgressListener {

	int getPercent(ProgressQuery query);

	int getRemaining(ProgressRequest query);

	int getSpeed(TransferStats credentials);
}

/*
 * Callbacks for halt state changes, scan results and task errors.
 */
package app.sync;

public interface ScanListener {
    void onStateChanged(boolean halted);

    void onResult(TaskStatus stat);

    void onError(BackupTaskException e);
}

/*
 * FileException whose kind is FILEDELETED; BackupTaskException reports it with the generic message
 * and ERR_GENERIC.
 */
package app.sync;

public class FileDeletedException extends FileException {

    public FileDeletedException(Exception e, NodeRef path, BackupTargetType side, String message) {
        super(e, path, side, message);
    }

    @Override
    public SyncErrorKind getKind() {
        return SyncErrorKind.FILEDELETED;
    }
}

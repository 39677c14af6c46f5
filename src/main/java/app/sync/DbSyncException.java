/*
 * SyncException reporting kind GENERICDB, which BackupTaskException turns into the
 * database-specific generic message.
 */
package app.sync;

public class DbSyncException extends SyncException {
    public DbSyncException(Exception e, NodeRef path, BackupTargetType side, String message) {
        super(e, path, side, message);
    }

    @Override
    public SyncErrorKind getKind() {
        return SyncErrorKind.GENERICDB;
    }
}

/*
 * Converts a SyncException into a checked exception for backup tasks that carries a localized,
 * user-facing message and a ResultCode. The constructor is private, so the static fromException is
 * the only way to build one. It switches on the exception's kind, picks a message key, and fills
 * in the side's display name or the path where that message needs them. Read-denied and
 * write-denied map to ERR_ACCESS, out-of-space maps to ERR_QUOTAFULL, and every other kind maps to
 * ERR_GENERIC.
 */
package app.sync;

public class BackupTaskException extends Exception {

    private final ResultCode errorCode;

    private BackupTaskException(ResultCode errorCode, String message) {
        // The cause is passed as null, so the original SyncException is not chained; only its
        // kind, path and side survive, through the message text.
        super(message, null);

        this.errorCode = errorCode;
    }

    public ResultCode getErrorCode() {
        return errorCode;
    }

    /**
     * Creates a new backup task exception based on the provided SyncException.
     */
    public static BackupTaskException fromException(SyncException e) {

        // These defaults apply to any kind without its own case, which falls into the empty
        // default branch.
        String message = Messages3.getString("LanladexBackupTask.Error.Generic");
        ResultCode errorCode = ResultCode.ERR_GENERIC;

        switch (e.getKind()) {
            case GENERIC:
                message = Messages3.getString("LanladexBackupTask.Error.Generic");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case GENERICFILE:
                message = Messages3.getString("LanladexBackupTask.Error.Generic");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case GENERICDB:
                message = Messages3.getString("LanladexBackupTask.Error.GenericDB");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case FILEDELETED:
                message = Messages3.getString("LanladexBackupTask.Error.Generic");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case FILEREADDENIED:
                // Both access-denied kinds report ERR_ACCESS and pass only the side's display
                // name; the path is not part of these messages.
                message = Messages3.getString("LanladexBackupTask.Error.ReadDenied", e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_ACCESS;
                break;
            case FILEWRITEDENIED:
                message = Messages3.getString("LanladexBackupTask.Error.WriteDenied", e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_ACCESS;
                break;
            case FILESPACE:
                // This is the only kind mapped to ERR_QUOTAFULL.
                errorCode = ResultCode.ERR_QUOTAFULL;
                message = Messages3.getString("LanladexBackupTask.Error.Quota", e.getSide().getDisplayName());
                break;
            case FILENOTNORMALIZED:
                message = Messages3.getString("LanladexBackupTask.Error.NotNormalized", e.getPath());
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case PRECONDITON:
                message = Messages3.getString("LanladexBackupTask.Error.Generic");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case GENERICFILESUPPORTREQUIRED:
                message = Messages3.getString("LanladexBackupTask.Error.Generic");
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case FILETOLARGEFORWUALA:
                // The too-large and folder-not-empty messages take the path first and the side
                // second, so the argument order must match their message keys.
                message = Messages3.getString("LanladexBackupTask.Error.FileToLarge", e.getPath(), e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case FOLDERISNOTEMPTY:
                message = Messages3.getString("LanladexBackupTask.Error.FolderNotEmpty", e.getPath(), e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case ITEMISTABU:
                message = Messages3.getString("LanladexBackupTask.Error.Tabu", e.getPath(), e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case SUPLIERISINSANE:
                message = Messages3.getString("LanladexBackupTask.Error.InSaneSuplier", e.getSide().getDisplayName());
                errorCode = ResultCode.ERR_GENERIC;
                break;
            case LOCALSUPLIERISINSANE:
                // This case casts to LocalSupplierException to read basePath, so any exception
                // reporting this kind must be that subclass or the cast throws ClassCastException.
                message = Messages3.getString("PreconditionException.Local", ((LocalSupplierException) e).basePath);
                errorCode = ResultCode.ERR_GENERIC;
                break;
            default:
                break;
        }

        return new BackupTaskException(errorCode, message);
    }
}

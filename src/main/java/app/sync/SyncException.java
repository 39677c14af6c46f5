/*
 * Base checked exception for sync failures that records the affected path and side and reports
 * kind GENERIC, which subclasses override.
 */
package app.sync;

import javax.annotation.Nonnull;

public class SyncException extends Exception {
    private final NodeRef          path;
    private final BackupTargetType side;

    public SyncException(Exception e, @Nonnull NodeRef path, @Nonnull BackupTargetType side, @Nonnull String message) {
        // path must be non-null because isRoot is called on it; the root prints as ROOT.
        super("Path:" + (path.isRoot() ? "ROOT" : path) + " Side: " + side + " Message:" + message, e);

        this.path = path;
        this.side = side;
    }

    public SyncErrorKind getKind() {
        return SyncErrorKind.GENERIC;
    }

    public NodeRef getPath() {
        return path;
    }

    public BackupTargetType getSide() {
        return side;
    }
}

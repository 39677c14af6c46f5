package app.sync;

/**
 * What a file system integration serves: the storage of the logged-in session.
 */
public interface BackupContext {
}

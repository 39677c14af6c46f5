package app.sync;

/**
 * Watches folders of the file system for changes.
 */
public interface FileWatcher {
}

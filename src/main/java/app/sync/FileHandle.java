package app.sync;

/**
 * A file that a transfer reads or writes.
 */
public interface FileHandle {
}

package app.sync;

/**
 * The file system integration of one IntegrationType: the virtual drive that shows the storage
 * among the system's drives.
 */
public interface FileSystemIntegration {
}

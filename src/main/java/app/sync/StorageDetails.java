package app.sync;

/**
 * Storage details stored with a device record.
 */
public interface StorageDetails {
}

package app.sync;

/**
 * A folder entry of a device configuration page, which a folder dialog is opened for.
 */
public class FolderInfo {
}

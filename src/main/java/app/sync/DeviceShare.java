package app.sync;

/**
 * A share (volume) of a NAS device: its space and its top-level folders.
 */
public interface DeviceShare {

	StorageInfo getStorage();

	/** The share's root folders; fileTypes restricts the listing when given. */
	FileItem3[] listChildren(boolean watchChanges, byte... fileTypes) throws ItemException;
}

package app.sync;

/**
 * Where the records of the account's NAS devices are kept.
 */
public interface DeviceStore {

	/** Stores the changed record of a device. */
	void updateDevice(DeviceDescriptor device) throws ItemException, InterruptedException;
}

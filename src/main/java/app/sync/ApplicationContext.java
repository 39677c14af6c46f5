package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.Collection;

/**
 * What the NAS device classes get from the application: the account's known devices, the items
 * on those devices (one object per item key, kept per device as a DeviceSessionCache), the address
 * resolver, the fragment store and the coordinator of device record updates.
 */
public interface ApplicationContext extends DeviceSessionCache {

	DeviceResolver getDeviceResolver();

	FragmentStore getFragmentStore();

	UpdateCoordinator getUpdateCoordinator();

	/**
	 * The item under the key, owned by the item under ownerKey. An item not yet known is made
	 * from the attributes, or from attributes read through fileIO when none are given.
	 */
	FileItem3 getItem(ItemKey key, ItemKey ownerKey, FileAttributes attributes, IFileIO fileIO);

	/** The known item of a device directory; null if there is none. */
	FileItem3 find(DirectoryRef directory);

	/** The known device with the id; null if there is none. */
	RoofDevice getDevice(DeviceId deviceId);

	/** Lock held while the list of devices is read or changed as a whole. */
	Object getDevicesLock();

	Collection<RoofDevice> getDevices();

	void clearDevices();
}

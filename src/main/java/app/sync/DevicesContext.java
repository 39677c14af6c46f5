package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The NAS devices the program knows and the items on them, one object per item key. Made at the
 * host's start when devices are enabled, with the discovery client that finds the devices; the
 * logged-in account's fragment store is the one the devices use. Device records written by the
 * devices are kept here, by device id, and used when a device is made again. The program's exit
 * ends discovery.
 */
public class DevicesContext implements ApplicationContext, Config, DeviceResolver, UpdateCoordinator,
		DeviceStore, ProxyListener {

	private final Object devicesLock = new Object();
	private final Map<DeviceId, RoofDevice> devices = new LinkedHashMap<DeviceId, RoofDevice>();
	/** The items read on each device in its current session, by key. */
	private final Map<DeviceId, Map<TypedElement, FileItem3>> items = new HashMap<DeviceId, Map<TypedElement, FileItem3>>();
	private final Map<DeviceId, DeviceDescriptor> records = new HashMap<DeviceId, DeviceDescriptor>();
	private final RoofManager roofManager;
	private final RemoteAccessService remoteAccess = new RemoteAccessService();
	private volatile int priority;

	public DevicesContext(ClientFactory clientFactory) {
		roofManager = new RoofManager(this, this, clientFactory);
	}

	/** The discovery client that finds this context's devices. */
	public RoofManager getRoofManager() {
		return roofManager;
	}

	/** The program's exit ends discovery and disposes the devices. */
	@Override
	public void onShutdown(ProtocolException3 e) {
		roofManager.dispose();
	}

	/** This computer's own device id, under which its connections present themselves. */
	@Override
	public String getClientId() {
		return JavaDiscoveryManager.getLocalDeviceID().toHexString();
	}

	@Override
	public DeviceResolver getDeviceResolver() {
		return this;
	}

	/**
	 * A device is reached from outside its network through the relay the remote access service
	 * names; the callback gets the relay's address, or the failure when there is none.
	 */
	@Override
	public void resolveDevice(FutureCallback<InetSocketAddress> callback, DeviceId deviceId) {
		InetSocketAddress relay = remoteAccess.getRelay(deviceId);
		if (relay == null) {
			callback.onFailure(new RoofException("no outside address known for device " + deviceId));
		} else {
			callback.onSuccess(relay);
		}
	}

	/** The remote access service: the relay session and the user's key for a device's tunnel. */
	RemoteAccessService getRemoteAccess() {
		return remoteAccess;
	}

	@Override
	public FragmentStore getFragmentStore() {
		return AccountRegistry.getInstance().getFragmentStore();
	}

	@Override
	public UpdateCoordinator getUpdateCoordinator() {
		return this;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public DeviceStore getTarget() {
		return this;
	}

	@Override
	public void updateDevice(DeviceDescriptor device) {
		synchronized (records) {
			records.put(device.getDeviceId(), device);
		}
	}

	/** The record last written for the device, or null. */
	DeviceDescriptor getRecord(DeviceId deviceId) {
		synchronized (records) {
			return records.get(deviceId);
		}
	}

	@Override
	public FileItem3 getItem(ItemKey key, ItemKey ownerKey, FileAttributes attributes, IFileIO fileIO) {
		synchronized (items) {
			FileItem3 item = get(key.getDeviceId(), key);
			if (item == null) {
				FileAttributes known = attributes != null ? attributes : fileIO.getAttributes(key.getItemId());
				if (key.getElementType() == 38) {
					item = new NasShare(fileIO, known, ShareId.of(key.getDeviceId(), key.getItemId()), this);
				} else if (key.getElementType() == 18) {
					item = new RoofFile(fileIO, known, key, ownerKey, this);
				} else {
					item = new RoofFolder(fileIO, known, key, ownerKey, this);
				}
				put(key.getDeviceId(), key, item);
			}
			return item;
		}
	}

	@Override
	public FileItem3 find(DirectoryRef directory) {
		synchronized (items) {
			for (Map<TypedElement, FileItem3> device : items.values()) {
				for (Map.Entry<TypedElement, FileItem3> entry : device.entrySet()) {
					ItemKey key = (ItemKey) entry.getKey();
					if (key.getElementType() != 18
							&& directory.equals(new DirectoryRef(key.getDeviceId(), key.getItemId()))) {
						return entry.getValue();
					}
				}
			}
			return null;
		}
	}

	@Override
	public FileItem3 get(DeviceId deviceId, TypedElement key) {
		synchronized (items) {
			Map<TypedElement, FileItem3> device = items.get(deviceId);
			return device == null ? null : device.get(key);
		}
	}

	@Override
	public void put(DeviceId deviceId, TypedElement key, FileItem3 element) {
		synchronized (items) {
			items.computeIfAbsent(deviceId, id -> new HashMap<TypedElement, FileItem3>()).put(key, element);
		}
	}

	/** The device's session ended: its items are read anew. */
	@Override
	public void remove(DeviceId deviceId) {
		synchronized (items) {
			items.remove(deviceId);
		}
	}

	@Override
	public void clear() {
		synchronized (items) {
			items.clear();
		}
	}

	@Override
	public RoofDevice getDevice(DeviceId deviceId) {
		synchronized (devicesLock) {
			return devices.get(deviceId);
		}
	}

	void addDevice(RoofDevice device) {
		synchronized (devicesLock) {
			devices.put(device.getDeviceId(), device);
		}
	}

	@Override
	public Object getDevicesLock() {
		return devicesLock;
	}

	@Override
	public Collection<RoofDevice> getDevices() {
		synchronized (devicesLock) {
			return new ArrayList<RoofDevice>(devices.values());
		}
	}

	@Override
	public void clearDevices() {
		synchronized (devicesLock) {
			devices.clear();
		}
		clear();
	}
}

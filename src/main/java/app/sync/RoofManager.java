package app.sync;

import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.Host;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * The program's discovery client: on every device event it compares the NAS devices discovery lists
 * (other computers running the program are listed too, as PCs)
 * with the ones the context holds, makes a RoofDevice for each new one (as createSession wires
 * it), reaches each at the address its host was heard from, marks the ones discovery no longer
 * sees offline (they are reached through the relay then) and tells the listeners when a device came.
 */
public class RoofManager extends AbstractDiscoveryClient {

	private final DevicesContext devices;

	private volatile boolean disposed;

	public RoofManager(Config config, DevicesContext context, ClientFactory clientFactory) {
		super(config, context, clientFactory);
		this.devices = context;
	}

	@Override
	protected Future<?> scheduleRefresh() {
		return executor.submit(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/** A found device is also reached from outside its network, through the context's relay. */
	@Override
	protected RoofDevice createSession(DeviceDescriptor descriptor, IAuthenticationProvider provider) {
		RoofDevice device = super.createSession(descriptor, provider);
		device.getConnection().setRemoteAccess(devices, devices.getRemoteAccess());
		device.setInterface(IUserManagement.class, new DeviceUsers(device));
		return device;
	}

	/** The devices the context holds now. */
	public List<RoofDevice> getRoofDevices() {
		synchronized (context.getDevicesLock()) {
			return new ArrayList<RoofDevice>(context.getDevices());
		}
	}

	@Override
	public void dispose() {
		disposed = true;
		super.dispose();
	}

	void refresh() {
		if (discoveryManager == null) {
			return;
		}
		boolean changed = false;
		Set<RoofDevice> found = new HashSet<RoofDevice>();
		synchronized (context.getDevicesLock()) {
			// A refresh still queued when the client is disposed makes no device.
			if (disposed) {
				return;
			}
			for (Device device : discoveryManager.listDevices()) {
				if (device.getType() != DeviceType.NAS) {
					continue;
				}
				RoofDevice known = context.getDevice(device.getDeviceId());
				if (known == null) {
					DeviceDescriptor descriptor = devices.getRecord(device.getDeviceId());
					if (descriptor == null) {
						descriptor = new DeviceDescriptor(device.getDeviceId(), device.getName(), null);
					}
					known = createSession(descriptor,
							new DeviceCredentials(null, descriptor.getUsername(), descriptor.getPassword()));
					devices.addDevice(known);
					changed = true;
				}
				Host host = discoveryManager.getHost(device);
				if (host != null && !host.getAddresses().isEmpty()) {
					known.setLocalAddress(host.getAddresses().get(0));
				}
				known.setStatus(DeviceStatus.ONLINE);
				found.add(known);
			}
			for (RoofDevice device : context.getDevices()) {
				if (!found.contains(device)) {
					// not on the LAN: reached through the relay
					device.setLocalAddress(null);
					device.setStatus(DeviceStatus.OFFLINE);
				}
			}
		}
		if (changed) {
			notifyListeners();
		}
	}
}

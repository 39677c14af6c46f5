package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that writes a changed device record to the device store.
 */
class DeviceUpdateTask extends Thread {

	static final Logger log = LoggerFactory.getLogger(DeviceUpdateTask.class);

	private final DeviceStore target;
	private final DeviceDescriptor device;

	DeviceUpdateTask(DeviceStore target, DeviceDescriptor device) {
		super("device update " + device.getDeviceId());
		this.target = target;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			target.updateDevice(device);
		} catch (ItemException e) {
			log.warn("could not store settings of device " + device.getDisplayName(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

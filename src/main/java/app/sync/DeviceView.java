package app.sync;

import com.lanladex.roof.exception.RoofException;

/**
 * A NAS device as the device configuration dialog shows it: the device, and the name typed on
 * the general page until it is applied.
 */
public class DeviceView {

	private final RoofDevice device;
	private volatile String name;

	public DeviceView(RoofDevice device) {
		this.device = device;
		this.name = device.getLabel();
	}

	public RoofDevice getRoofDevice() {
		return device;
	}

	public String getDisplayName() {
		return device.getLabel();
	}

	public DeviceConnection getConnection() {
		return device.getConnection();
	}

	/** The name typed for the device, applied or not. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether a typed name waits to be applied. */
	public boolean isNameChanged() {
		return name != null && !name.equals(device.getLabel());
	}

	/**
	 * Renames the device, on the device too (its host name); false when the device refuses the
	 * name or can't be reached.
	 */
	public boolean tryRename(String newName) {
		try {
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			device.updateSettings(newName, null, null, null, null, true);
			name = newName;
			return true;
		} catch (RoofException e) {
			RoofDevice.log.warn("could not rename device " + device.getLabel() + " to " + newName, e);
			return false;
		}
	}
}

package app.sync;

/**
 * Where a route comes from: the device whose node the route leads through.
 */
public class Origin {
	final DeviceInfoMessage node;

	public Origin(DeviceInfoMessage node) {
		this.node = node;
	}
}

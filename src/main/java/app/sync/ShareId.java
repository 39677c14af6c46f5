package app.sync;

import com.lanladex.device.DeviceId;

/**
 * Key of the root folder of a device share (element type 38). The share is known on the device
 * by its volume URI, which is the root folder's item id.
 */
public class ShareId extends ItemKey {

	private static final byte SHARE_ROOT_TYPE = 38;

	ShareId(DeviceId deviceId, String uri) {
		super(deviceId, uri, SHARE_ROOT_TYPE);
	}

	public static ShareId of(DeviceId deviceId, String uri) {
		return new ShareId(deviceId, uri);
	}
}

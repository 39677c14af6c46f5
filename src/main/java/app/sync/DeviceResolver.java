package app.sync;

import com.lanladex.device.DeviceId;

import java.net.InetSocketAddress;

/**
 * Finds the address under which a NAS device can be reached from outside its network. The
 * callback gets the address, or the failure when the device cannot be found.
 */
public interface DeviceResolver {

	void resolveDevice(FutureCallback<InetSocketAddress> callback, DeviceId deviceId);
}

/*
 * Declares a cache of FileItem3 values keyed by device and TypedElement, which can be cleared for
 * one device or entirely.
 */
package app.sync;

import com.lanladex.device.DeviceId;

public interface DeviceSessionCache {
	FileItem3 get(DeviceId deviceId, TypedElement key);

	void put(DeviceId deviceId, TypedElement key, FileItem3 element);

	void clear();

	void remove(DeviceId deviceId);
}

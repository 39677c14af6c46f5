package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.device.DeviceId;

/**
 * Joins the relay session sessionId as the device deviceId.
 */
class RelayInitMessage {
	private final DeviceId deviceId;
	private final long sessionId;

	RelayInitMessage(DeviceId deviceId, long sessionId) {
		this.deviceId = deviceId;
		this.sessionId = sessionId;
	}

	DeviceId getDeviceId() {
		return deviceId;
	}

	long getSessionId() {
		return sessionId;
	}
}

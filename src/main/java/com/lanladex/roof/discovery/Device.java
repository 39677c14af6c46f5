package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import app.sync.DeviceType;

/**
 * A device found on the network. Its URL names the host it runs on after an '@'.
 */
public interface Device {

	DeviceId getDeviceId();

	DeviceType getType();

	String getName();

	String getUrl();
}

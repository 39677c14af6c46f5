package com.lanladex.roof.remoteaccess;

import com.lanladex.roof.exception.RoofException;

/**
 * The device is on the local network, so it is not reached from outside.
 */
public class DeviceLocallyAvailableException extends RoofException {

	private static final long serialVersionUID = 1L;

	public DeviceLocallyAvailableException() {
		super();
	}
}

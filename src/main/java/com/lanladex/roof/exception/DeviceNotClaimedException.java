package com.lanladex.roof.exception;

/**
 * The device has no owner yet, so no certificate can log in to it.
 */
public class DeviceNotClaimedException extends RoofException {

	private static final long serialVersionUID = 1L;

	public DeviceNotClaimedException() {
		super();
	}
}

/*
 * Stand-in for the installer of the CBFS file system driver, a Windows kernel driver that no
 * registry serves and that no other system has.
 */
package com.lanladex.cbfs;

import app.sync.Installation;
import app.sync.InstallationRequest;

/**
 * A driver installation asked for by a request. Without the driver there is never an update.
 */
public class CBFSInstallation implements Installation {

	private final InstallationRequest request;

	private CBFSInstallation(InstallationRequest request) {
		this.request = request;
	}

	public static CBFSInstallation createCBFSInstallation(InstallationRequest request) {
		return new CBFSInstallation(request);
	}

	/** The pending driver update; null, as no driver is installed here. */
	public static Installation checkForUpdate() {
		return null;
	}

	@Override
	public String toString() {
		return "CBFS installation for " + request;
	}
}

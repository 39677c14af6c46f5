/*
 * Stand-in for the virtual-drive integration built on the CBFS file system driver, a Windows kernel
 * driver that no registry serves and that no other system has.
 */
package com.lanladex.cbfs;

import app.sync.BackupContext;
import app.sync.FileSystemIntegration;
import app.sync.Installation;

/**
 * The virtual drive of one backup context. Without the driver nothing is mounted, and there is no
 * driver installation to perform.
 */
public class CBFSFileSystemIntegration implements FileSystemIntegration {

	private final BackupContext backup;
	private final boolean singleUser;

	public CBFSFileSystemIntegration(BackupContext backup, boolean singleUser) {
		this.backup = backup;
		this.singleUser = singleUser;
	}

	/** The driver installation a first start performs; null, as this system has no driver to install. */
	public static Installation getInitialInstallationSetup() {
		return null;
	}

	@Override
	public String toString() {
		return "CBFS integration of " + backup + (singleUser ? " (single user)" : "");
	}
}

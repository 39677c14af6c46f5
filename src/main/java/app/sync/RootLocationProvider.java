package app.sync;

import java.io.File;

import com.lanladex.device.DeviceId;

/**
 * The location of this computer's disk: the root of the file system the user's home folder lies
 * on. A local folder within it can be shown in the system's file manager.
 */
public class RootLocationProvider {

	private static final RootLocationProvider instance = new RootLocationProvider();

	public static RootLocationProvider getInstance() {
		return instance;
	}

	public Location getRoot() {
		File home = new File(System.getProperty("user.home")).getAbsoluteFile();
		return new LocalLocation((DeviceId) null, null, home.toPath().getRoot().toString());
	}
}

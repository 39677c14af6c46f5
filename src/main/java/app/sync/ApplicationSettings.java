package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's own settings, kept through the loader's stored properties: the folder where the
 * account's files appear on the local disk for outside programs, and the files handed to them.
 */
public class ApplicationSettings {

	/** The stored property naming the folder for files opened in outside programs. */
	static final String DRIVE_PATH = "drivepath";

	private final File driveDir;

	private final Set<File> handedOut = new LinkedHashSet<File>();

	public ApplicationSettings(IApplicationInfo appInfo) {
		String path = appInfo.getProperty(DRIVE_PATH);
		if (path == null) {
			// The first start chooses the folder, in the program's base folder, and keeps it for
			// later starts.
			String base = appInfo.getProperty(PathConfig.BASE_PATH);
			File baseDir = base != null ? new File(base) : new File(System.getProperty("user.home"), ".lanladex");
			path = new File(baseDir, "drive").getAbsolutePath();
			appInfo.saveProperty(DRIVE_PATH, path);
		}
		this.driveDir = new File(path).getAbsoluteFile();
	}

	/**
	 * True while the folder for opened files exists (or can be made) and can be written.
	 */
	public boolean isAvailable() {
		return (driveDir.isDirectory() || driveDir.mkdirs()) && driveDir.canWrite();
	}

	/**
	 * The local path under which an outside program opens the node, noted as handed out.
	 */
	public String convertToOSExecutablePath(NodeRef path) throws PathException {
		if (path.isRoot()) {
			throw new PathException("The root has no local path");
		}
		File file = new File(driveDir, path.toPath(File.separatorChar));
		try {
			// Names such as ".." must not lead out of the folder.
			String base = driveDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(base)) {
				throw new PathException("Path leaves the drive folder: " + path);
			}
		} catch (IOException e) {
			throw new PathException("No local path for " + path + ": " + e.getMessage());
		}
		synchronized (handedOut) {
			handedOut.add(file);
		}
		return file.getAbsolutePath();
	}

	/**
	 * How many files handed to outside programs are still on the disk; files gone since are
	 * forgotten.
	 */
	public int getOpenFileCount() {
		synchronized (handedOut) {
			for (Iterator<File> it = handedOut.iterator(); it.hasNext();) {
				if (!it.next().exists()) {
					it.remove();
				}
			}
			return handedOut.size();
		}
	}
}

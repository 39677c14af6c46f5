package app.sync;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loader's part, filled by the program's start: the build's name and version from the
 * build.properties that the build writes, the system from os.name, and the stored properties in
 * a file of the program's data folder. This start fetches no updates, so it has none to offer.
 */
public class ApplicationInfo implements IApplicationInfo {

	private static final Logger log = LoggerFactory.getLogger(ApplicationInfo.class);

	private final Properties build = new Properties();

	private final Properties stored = new Properties();

	private final File file;

	public ApplicationInfo(File file) throws IOException {
		this.file = file;
		try (InputStream in = ApplicationInfo.class.getResourceAsStream("/build.properties")) {
			if (in != null) {
				build.load(in);
			}
		}
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				stored.load(in);
			}
		}
	}

	@Override
	public String getCompilationName() {
		return build.getProperty("name");
	}

	@Override
	public String getVersion() {
		return build.getProperty("version");
	}

	@Override
	public ESystem getSystem() {
		return ESystem.guess();
	}

	@Override
	public synchronized String getProperty(String name) {
		return stored.getProperty(name);
	}

	/**
	 * Stores the value and writes the file at once; a failed write is logged and the value is kept
	 * for this run.
	 */
	@Override
	public synchronized void saveProperty(String name, String value) {
		stored.setProperty(name, value);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			stored.store(out, null);
		} catch (IOException e) {
			log.warn("Could not save " + file, e);
		}
	}

	@Override
	public boolean isOnline() {
		return true;
	}

	@Override
	public IUpdater getInitialUpdater() {
		return null;
	}

	@Override
	public IUpdater checkUpdate() {
		return null;
	}
}

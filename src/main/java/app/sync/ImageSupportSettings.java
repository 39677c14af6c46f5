package app.sync;

import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

/**
 * What the platform the program runs on supports, as the numeric codes the UI and the native
 * library loaders test: 0 for Windows, 1 for macOS, 2 for any other system (Linux and the like).
 */
public class ImageSupportSettings {

	private static final int WINDOWS = 0;
	private static final int MAC = 1;
	private static final int OTHER = 2;

	private final int platform;

	public ImageSupportSettings() {
		this.platform = platformOf(System.getProperty("os.name", ""));
	}

	private static int platformOf(String osName) {
		String name = osName.toLowerCase(Locale.ENGLISH);
		if (name.startsWith("windows")) {
			return WINDOWS;
		}
		if (name.startsWith("mac") || name.startsWith("darwin")) {
			return MAC;
		}
		return OTHER;
	}

	/** The platform code. */
	public int getPlatform() {
		return platform;
	}

	/** The platform code, deciding which native libraries are loaded first. */
	public int getMode() {
		return platform;
	}

	public int getPlatformType() {
		return platform;
	}

	/** 1 where texts use the macOS wording ("Finder"). */
	public int getStyle() {
		return platform;
	}

	/** How tables and dialog shells are measured and styled on this platform. */
	public byte getImageMode() {
		return (byte) platform;
	}

	/** 0 where mailto links need line breaks and quotes escaped. */
	public int getEncodeMode() {
		return platform;
	}

	/** 2 where file names are case sensitive, so file filters list each case. */
	public int getSupportLevel() {
		return platform;
	}

	/** 2 on a display scaled to double size or more, else 1. */
	public int getScaleFactor() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		Monitor monitor = display.getPrimaryMonitor();
		int zoom = monitor != null ? monitor.getZoom() : 100;
		return zoom >= 200 ? 2 : 1;
	}

	/** Sheets and application-modal dialogs (macOS). */
	public boolean isModernLayout() {
		return platform == MAC;
	}

	/** Primary-modal dialogs with full trim (Windows). */
	public boolean isCompactLayout() {
		return platform == WINDOWS;
	}
}

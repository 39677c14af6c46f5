package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts the windows are drawn in: the system's font on the program's display, in the sizes
 * and styles of each use. Each font is made on first use and freed with the display.
 */
public class Fonts {

	private static Fonts instance;

	private final Display display;
	private final Map<String, Font> fonts = new HashMap<String, Font>();

	private Fonts(Display display) {
		this.display = display;
		display.disposeExec(this::dispose);
	}

	/** The fonts of the program's display; call on the UI thread. */
	public static synchronized Fonts getInstance() {
		if (instance == null || instance.display.isDisposed()) {
			instance = new Fonts(Display.getDefault());
		}
		return instance;
	}

	public Font getDefaultFont() {
		return display.getSystemFont();
	}

	public Font getTextFont() {
		return display.getSystemFont();
	}

	public Font getTreeFont() {
		return display.getSystemFont();
	}

	public Font getListFont() {
		return display.getSystemFont();
	}

	public Font getLabelFont() {
		return derive(0, SWT.BOLD);
	}

	public Font getBoldFont() {
		return derive(0, SWT.BOLD);
	}

	/** For entries that are shown but not active. */
	public Font getGrayFont() {
		return derive(0, SWT.ITALIC);
	}

	public Font getBadgeFont() {
		return derive(-2, SWT.BOLD);
	}

	public Font getHeaderFont() {
		return derive(2, SWT.BOLD);
	}

	public Font getTitleFont() {
		return derive(4, SWT.BOLD);
	}

	/** The system font grown by the given points, in the given style. */
	private synchronized Font derive(int grow, int style) {
		String key = grow + "/" + style;
		Font font = fonts.get(key);
		if (font == null) {
			FontData[] data = display.getSystemFont().getFontData();
			for (FontData d : data) {
				d.setHeight(Math.max(1, d.getHeight() + grow));
				d.setStyle(style);
			}
			font = new Font(display, data);
			fonts.put(key, font);
		}
		return font;
	}

	private synchronized void dispose() {
		for (Font font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colours the windows are drawn in, taken from the system's colours on the display.
 */
public class ColorScheme {

	private final Display display;

	public ColorScheme(Display display) {
		this.display = display;
	}

	public Color getWindowBackground() {
		return display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	public Color getPanelBackground() {
		return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	public Color getTextColor() {
		return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}

	/** For rows of items that are shown but not active. */
	public Color getGrayColor() {
		return display.getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND);
	}

	public Color getLinkColor() {
		return display.getSystemColor(SWT.COLOR_LINK_FOREGROUND);
	}
}

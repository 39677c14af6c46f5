package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The header of a wizard page: its title and, below it, an optional subtitle. It also gives
 * the heights that the page's header and the wizard's button bar take, so that a pane can size
 * the window to its content. The heights are measured on the UI thread's display.
 */
public class HeaderInfo {

	/** Space above and below the header's text and the button bar's buttons. */
	private static final int MARGIN = 10;

	private final String title;
	private final String subtitle;

	public HeaderInfo(String title) {
		this(title, null);
	}

	public HeaderInfo(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	/** The title's line in the header font, the subtitle's in the default font, and margins. */
	public int getHeaderHeight() {
		Display display = Display.getCurrent();
		int height = 2 * MARGIN;
		if (title != null) {
			height += lineHeight(display, Fonts.getInstance().getHeaderFont());
		}
		if (subtitle != null) {
			height += lineHeight(display, Fonts.getInstance().getDefaultFont());
		}
		return height;
	}

	/** A push button's height and the margins of the bar. */
	public int getFooterHeight() {
		Shell probe = new Shell(Display.getCurrent());
		try {
			Button button = new Button(probe, SWT.PUSH);
			button.setText(Messages3.getString("Wizard.next"));
			return button.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 2 * MARGIN;
		} finally {
			probe.dispose();
		}
	}

	private static int lineHeight(Display display, Font font) {
		GC gc = new GC(display);
		try {
			gc.setFont(font);
			return gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
	}
}

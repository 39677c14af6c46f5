package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The images that expandable panes of a window are drawn with, made once for a display and shared
 * by the panes and pages of that window: an arrow pointing down for an open pane and one pointing
 * right for a closed pane. Whoever makes them disposes them.
 */
public class PaneImages {

	private static final int SIZE = 9;

	private final Image expanded;
	private final Image collapsed;

	private PaneImages(final Display display) {
		this.expanded = new Image(display, arrow(true));
		this.collapsed = new Image(display, arrow(false));
	}

	public static PaneImages forDisplay(final Display display) {
		return new PaneImages(display);
	}

	/** The arrow of an open pane. */
	public Image getExpanded() {
		return this.expanded;
	}

	/** The arrow of a closed pane. */
	public Image getCollapsed() {
		return this.collapsed;
	}

	public void dispose() {
		this.expanded.dispose();
		this.collapsed.dispose();
	}

	/** A dark triangle on a transparent square, pointing down or right. */
	private static ImageData arrow(final boolean down) {
		final PaletteData palette = new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(64, 64, 64) });
		final ImageData data = new ImageData(SIZE, SIZE, 1, palette);
		data.transparentPixel = 0;
		// Row (or column) i of the triangle spans from i to SIZE - 1 - i, for i up to the middle.
		for (int i = 0; i <= SIZE / 2; i++) {
			for (int j = i; j < SIZE - i; j++) {
				if (down) {
					data.setPixel(j, 2 + i, 1);
				} else {
					data.setPixel(2 + i, j, 1);
				}
			}
		}
		return data;
	}
}

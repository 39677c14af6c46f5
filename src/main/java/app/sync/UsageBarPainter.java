/*
 * Draws the storage usage bar as an outlined box filled with one vertical gradient segment per
 * storage type, placed end to end in a fixed order; each paintSegment call returns where the next
 * segment starts.
 */
package app.sync;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Paints the storage usage bar, one gradient segment per storage type.
 */
class UsageBarPainter implements PaintListener {
	
	final StorageDetailsDialog dialog;
	
	UsageBarPainter(StorageDetailsDialog dialog) {
		this.dialog = dialog;
	}

	public void paintControl(PaintEvent e) {
		Color oldBg = e.gc.getBackground();
		e.gc.drawRectangle(new Rectangle(0, 0, ((Control) e.widget).getSize().x - 1, 25));
		e.gc.setBackground(e.display.getSystemColor(25));
		e.gc.fillRectangle(1, 1, ((Control) e.widget).getSize().x - 3, 23);
		Point position = paintSegment(e, new Point(1, 0), StorageType.BASE);
		position = paintSegment(e, position, StorageType.PURCHASE);
		position = paintSegment(e, position, StorageType.CODE);
		position = paintSegment(e, position, StorageType.INVITE);
		paintSegment(e, position, StorageType.TRADE);
		e.gc.setBackground(oldBg);
	}

	private Point paintSegment(PaintEvent e, Point startPosition, StorageType metric) {
		// The length is the type's percentage of the inner width: a 404 px widget at 25 percent
		// gives round(400 * 0.25) = 100 px; a zero length draws nothing and leaves the position
		// where it was.
		int length = Math.round((float) ((((Control) e.widget).getSize().x - 4) * dialog.getModel().getPercentage(metric) / 100.0));
		if (length > 0) {
			// A negative start is clamped to 1 and the overshoot, plus one pixel, is taken off the
			// length.
			if (startPosition.x < 0) {
				length = length - Math.abs(startPosition.x) - 1;
				startPosition.x = 1;
			}

			// Saved and restored so each segment leaves the GC colors as it found them.
			Color oldFg = e.gc.getForeground();
			Color oldBg = e.gc.getBackground();

			e.gc.setBackground(dialog.getBarColor(metric, false));
			e.gc.setForeground(dialog.getBarColor(metric, true));
			e.gc.fillGradientRectangle(startPosition.x + 1, startPosition.y + 2, length, 22, true);

			e.gc.setForeground(oldFg);
			e.gc.setBackground(oldBg);
		}

		return new Point(startPosition.x + length, startPosition.y);
	}
}

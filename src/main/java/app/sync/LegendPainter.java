/*
 * Draws the legend under the storage usage bar: one colored swatch and size label per quota part,
 * flowed left to right and wrapped to a new row when a label would pass the widget's right edge.
 * paintControl threads the running position through paintLabel, so each label starts where the
 * previous one ended.
 */
package app.sync;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Paints the legend of the storage usage bar.
 */
class LegendPainter implements PaintListener {
	
	final StorageDetailsDialog dialog;
	
	LegendPainter(StorageDetailsDialog dialog) {
		this.dialog = dialog;
	}

	public void paintControl(PaintEvent e) {
		
		Point position = new Point(0, 0);

		// Base and bonus space share one label and the base color; unlike the other parts it is
		// skipped only when the sum is exactly zero.
		long baseFee = dialog.getModel().getQuota().getBaseSpace()
				+ dialog.getModel().getQuota().getBonusSpace();
		if (baseFee != 0) {
			position = paintLabel(e, position, Messages3.getString("StorageDetails.base", TimeFormat.formatSize(baseFee)),
					dialog.getBarColor(StorageType.BASE, false));
		}

		long purchaseStorage = dialog.getModel().getQuota().getPurchasedSpace();
		if (purchaseStorage > 0) {
			position = paintLabel(e, position,
					Messages3.getString("StorageDetails.purchased", TimeFormat.formatSize(purchaseStorage)),
					dialog.getBarColor(StorageType.PURCHASE, false));
		}

		long codeStorage = dialog.getModel().getQuota().getCodeSpace();
		if (codeStorage > 0) {
			position = paintLabel(e, position, Messages3.getString("StorageDetails.codes", TimeFormat.formatSize(codeStorage)),
					dialog.getBarColor(StorageType.CODE, false));
		}

		long inviteStorage = dialog.getModel().getQuota().getInvitationSpace();
		if (inviteStorage > 0) {
			position = paintLabel(e, position,
					Messages3.getString("StorageDetails.invitations", TimeFormat.formatSize(inviteStorage)),
					dialog.getBarColor(StorageType.INVITE, false));
		}
	}

	/**
	 * Example with a 15 px text height and an 80 px text width at x 0: the swatch is 10 px square,
	 * the text starts at 15, lastX is 95 and the next label starts at 105.
	 */
	private Point paintLabel(PaintEvent e, Point position, String text, Color color) {

		int margin = 5;

		Point size = e.gc.textExtent(text);

		int x = position.x;
		int y = position.y;
		int rectWidth = size.y - margin;
		int rectHeight = size.y - margin;
		int lastX = x + rectWidth + margin + size.x;

		if (lastX > ((Control) e.widget).getSize().x) {
			x = 0;
			y = y + 20;
			lastX = x + rectWidth + margin + size.x;
		}

		// The swatch is an outline with a fill inset by 2 px, shifted 2 px down to line up with
		// the text.
		e.gc.drawRectangle(new Rectangle(x, y + 2, rectWidth, rectHeight));
		e.gc.setBackground(color);
		e.gc.fillRectangle(x + 2, y + 4, rectWidth - 3, rectHeight - 3);

		e.gc.drawText(text, x + rectWidth + margin, y, true);

		return new Point(lastX + 2 * margin, y);
	}

}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * After a check table row is drawn: the text of its link column is underlined when the row holds
 * a link, so that it reads as one.
 */
class ItemEraseListener implements Listener {
	final CheckableTable owner;

	ItemEraseListener(CheckableTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		int last = owner.table.getColumnCount() - 1;
		if (event.index != last || !(item.getData() instanceof LinkHolder)) {
			return;
		}
		String text = item.getText(last);
		Point extent = event.gc.textExtent(text);
		int x = item.getTextBounds(last).x;
		int y = event.y + (event.height + extent.y) / 2 - 1;
		event.gc.setForeground(owner.table.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
		event.gc.drawLine(x, y, x + extent.x, y);
	}
}

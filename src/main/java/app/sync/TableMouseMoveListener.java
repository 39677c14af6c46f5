package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows the hand cursor while the mouse is over the link column of a row that holds a link.
 */
class TableMouseMoveListener implements MouseMoveListener {
	final CheckableTable owner;

	TableMouseMoveListener(CheckableTable owner) {
		this.owner = owner;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		TableItem item = owner.table.getItem(new Point(e.x, e.y));
		boolean overLink = item != null && item.getData() instanceof LinkHolder
				&& item.getBounds(owner.table.getColumnCount() - 1).contains(e.x, e.y);
		owner.table.setCursor(overLink ? owner.table.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
	}
}

package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * Clicks on a check table's rows: a click in the last column opens the row's link; otherwise,
 * when the table follows the mouse, a click on a row's cells toggles its box as a click on the box
 * would.
 */
class TableMouseListener extends MouseAdapter {
	final CheckableTable owner;
	private final boolean trackMouse;

	TableMouseListener(CheckableTable owner, boolean trackMouse) {
		this.owner = owner;
		this.trackMouse = trackMouse;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		TableItem item = owner.table.getItem(new Point(e.x, e.y));
		if (item == null || CheckableTable.access$14500(owner, e, item) || !trackMouse) {
			return;
		}
		owner.toggleCheck(e, owner.getItems(), item);
		owner.onItemChecked(item);
	}
}

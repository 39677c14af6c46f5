package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Before a check table row is drawn: a row that can't be checked shows no selection.
 */
class ItemMeasureListener implements Listener {
	final CheckableTable owner;

	ItemMeasureListener(CheckableTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		Object row = event.item.getData();
		if (row instanceof ContactRow && !((ContactRow) row).isEnabled()) {
			event.detail &= ~(SWT.SELECTED | SWT.HOT);
		}
	}
}

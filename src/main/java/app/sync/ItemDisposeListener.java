package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/** Frees the picture of an icon row of the icon chooser with the row. */
class ItemDisposeListener implements DisposeListener {

	private final IconChooserDialog dialog;
	private final TableItem item;

	ItemDisposeListener(IconChooserDialog dialog, TableItem item) {
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		Image image = item.getImage();
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
	}
}

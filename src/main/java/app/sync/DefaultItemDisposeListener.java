package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/** Frees the picture of the icon chooser's default row with the row. */
class DefaultItemDisposeListener implements DisposeListener {

	private final IconChooserDialog dialog;

	DefaultItemDisposeListener(IconChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		dialog.previewIcon.dispose();
	}
}

package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Frees a dialog's pane images when its content goes.
 */
class DisposeImagesListener implements DisposeListener {

	private final AbstractDialog<?> dialog;
	private final PaneImages images;

	DisposeImagesListener(final AbstractDialog<?> dialog, final PaneImages images) {
		this.dialog = dialog;
		this.images = images;
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		images.dispose();
	}
}

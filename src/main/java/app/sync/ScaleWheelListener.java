package app.sync;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The mouse wheel over the create-icon dialog's zoom scale moves it, a step of STEP positions a
 * notch, and zooms the preview with it.
 */
class ScaleWheelListener implements Listener {

	private static final int STEP = 10;

	final CreateIconDialog dialog;

	ScaleWheelListener(CreateIconDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleEvent(Event event) {
		if (!dialog.scale.isEnabled()) {
			return;
		}
		int position = dialog.scale.getSelection() - event.count * STEP;
		position = Math.max(dialog.scale.getMinimum(), Math.min(dialog.scale.getMaximum(), position));
		dialog.scale.setSelection(position);
		dialog.preview.setZoom(dialog.positionToZoom(position));
		event.doit = false;
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Takes the create-icon dialog's key filter off the display when the dialog's content goes.
 */
class FilterDisposeListener implements DisposeListener {

	final CreateIconDialog dialog;

	private final DisplayFilter filter;

	FilterDisposeListener(CreateIconDialog dialog, DisplayFilter filter) {
		this.dialog = dialog;
		this.filter = filter;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		e.display.removeFilter(SWT.KeyDown, filter);
	}
}

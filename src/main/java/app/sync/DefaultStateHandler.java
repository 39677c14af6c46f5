package app.sync;

import org.eclipse.swt.widgets.Display;

/**
 * The program's window state: available while the display of the host's main window has not been
 * disposed. A main window without a display (the window-less presenter) has none to lose.
 */
public class DefaultStateHandler {

	public boolean isAvailable() {
		if (ApplicationState.getHost() == null) {
			return true;
		}
		Display display;
		try {
			display = AppHost.getDisplay();
		} catch (ReadOnlyException e) {
			return true;
		}
		return display == null || !display.isDisposed();
	}
}

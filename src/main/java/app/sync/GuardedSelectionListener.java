package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A click on the tray icon shows the tray menu. Clicks are ignored until the program is ready,
 * because the menu entries need its services, and after the tray is disposed. As a plain
 * listener it does the same for the tray's menu-detect event.
 */
class GuardedSelectionListener extends SelectionAdapter implements Listener {

	final SystrayManager manager;

	GuardedSelectionListener(SystrayManager manager) {
		this.manager = manager;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!AppHost.isReady() || manager.tray == null || manager.tray.isDisposed()) {
			return;
		}
		manager.buildMenu();
	}

	@Override
	public void handleEvent(Event event) {
		widgetSelected(null);
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A separator line between groups of menu entries; choosing it does nothing.
 */
class SeparatorAction extends MenuAction {

	private MenuItem separator;

	SeparatorAction() {
		super();
	}

	@Override
	public MenuAction addToMenu(Menu menu) {
		refresh();
		separator = new MenuItem(menu, SWT.SEPARATOR);
		return this;
	}

	@Override
	public void refresh() {
		if (separator != null && !separator.isDisposed()) {
			separator.dispose();
		}
		separator = null;
	}
}

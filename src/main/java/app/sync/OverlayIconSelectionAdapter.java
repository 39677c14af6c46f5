/*
 * Selection listener that, on each selection, calls the chooser's choose with the parent
 * composite's shell as owner.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.general.OverlayIconPropertiesPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class OverlayIconSelectionAdapter extends SelectionAdapter {
	final OverlayIconPropertiesPane pane;
	private final IconChooser handler;
	private final Composite parent;

	public OverlayIconSelectionAdapter(final OverlayIconPropertiesPane pane, final IconChooser handler,
			final Composite parent) {
		this.pane = pane;
		this.handler = handler;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The shell is looked up at selection time, not at construction.
		handler.choose(parent.getShell());
	}
}

package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/** The icon chooser's Browse button: makes an icon in CreateIconDialog. */
class BrowseListener extends SelectionAdapter {

	private final IconChooserDialog dialog;
	private final IconModel model;
	private final Composite tableComposite;

	BrowseListener(IconChooserDialog dialog, IconModel model, Composite tableComposite) {
		this.dialog = dialog;
		this.model = model;
		this.tableComposite = tableComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.chooseCustomIcon(model, tableComposite);
	}
}

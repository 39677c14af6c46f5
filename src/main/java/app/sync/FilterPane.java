package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The filter section of a task's properties dialog: a check box for each filter of the task.
 */
class FilterPane {
	private final Composite parent;
	private final FilterSettings settings;

	FilterPane(Shell shell, Composite parent, FilterSettings settings) {
		this.parent = parent;
		this.settings = settings;
	}

	void populate() {
		for (final String name : settings.getNames()) {
			final Button check = ButtonFactory.createCheckbox(parent, SWT.NONE);
			check.setText(Messages3.getString("BackupPropertiesFacade.Filter." + name));
			check.setSelection(settings.isEnabled(name));
			check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			check.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					settings.setEnabled(name, check.getSelection());
				}
			});
		}
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The editor of one notification section: a check box that turns the section on for all or none
 * (grayed while only some are chosen), and a link that opens the choice of friends or groups.
 */
class SettingsEditorPane extends Composite {

	private final NotificationSectionProperty settings;

	Button checkbox;

	SettingsEditorPane(Composite parent, NotificationSectionProperty settings) {
		super(parent, SWT.NONE);
		this.settings = settings;
		setLayout(new GridLayout(2, false));

		checkbox = ButtonFactory.createCheckbox(this, SWT.CHECK);
		checkbox.setText(settings.getName());
		checkbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		checkbox.addSelectionListener(new SelectionValueListener(this, settings));

		Link link = new Link(this, SWT.NONE);
		link.setText(settings.getLinkText());
		link.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		link.addSelectionListener(new EditSelectionListener(this, settings, parent));

		refresh();
	}

	/** Shows the section's state: checked for all, grayed for some, clear for none. */
	void refresh() {
		Boolean value = (Boolean) settings.getValue();
		checkbox.setGrayed(value == null);
		checkbox.setSelection(value == null || value.booleanValue());
	}
}

/*
 * Opens a filter editor for a notification setting. The setting builds a selection page on the
 * main window's shell, and the page takes the setting's group type. Only when the dialog is
 * confirmed are the page's selection and all-selected flag written back and the owning pane
 * refreshed; otherwise the setting is left unchanged.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class EditSelectionListener extends SelectionAdapter
{
	private final Composite parent;
	private final NotificationSectionProperty settings;
	final SettingsEditorPane owner;

	EditSelectionListener(SettingsEditorPane owner, NotificationSectionProperty settings, Composite parent)
	{
		this.owner = owner;
		this.settings = settings;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		NotificationSelectionPage selpage = this.settings.createPage(AppHost.getMainWindow().getShell());
		selpage.setGroupType(this.settings.isGroupType());
		FilterEditorDialog dlg = new FilterEditorDialog(this.parent.getShell(), selpage);
		dlg.open();
		dlg.refreshContents();
		if (dlg.isConfirmed())
		{
			this.settings.setSelection(selpage.getSelection(), selpage.isAllSelected());
			this.owner.refresh();
		}
	}
}

/*
 * Copies a pane checkbox into a notification setting. The value follows the checkbox, the explicit
 * selection is emptied with the all-selected flag set to the checked state, and the pane is
 * refreshed. A FeedbackException silently skips the remaining steps.
 */
package app.sync;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionValueListener extends SelectionAdapter
{
	private final NotificationSectionProperty settings;
	final SettingsEditorPane owner;

	SelectionValueListener(SettingsEditorPane owner, NotificationSectionProperty settings)
	{
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		try
		{
			this.settings.setValue(this.owner.checkbox.getSelection());
			this.settings.setSelection(new ArrayList(), this.owner.checkbox.getSelection());
			this.owner.refresh();
		}
		catch (FeedbackException err)
		{
			// ignore
		}
	}
}

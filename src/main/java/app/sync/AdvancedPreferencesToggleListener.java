/*
 * Keeps an advanced option in step with a toggle button: each selection copies the button's
 * checked state into the settings holder's option, asks the pane to update the info link from that
 * option, and lays out the container again so a change in the link's size shows.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.advanced.AdvancedPreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class AdvancedPreferencesToggleListener extends SelectionAdapter
{
	private final AdvancedSettingsHolder settings;
	private final Button toggleButton;
	private final Link infoLink;
	private final Composite container;
	final AdvancedPreferencesPagePane pane;

	public AdvancedPreferencesToggleListener(AdvancedPreferencesPagePane pane,
			AdvancedSettingsHolder settings, Button toggleButton,
			Link infoLink, Composite container)
	{
		this.pane = pane;
		this.settings = settings;
		this.toggleButton = toggleButton;
		this.infoLink = infoLink;
		this.container = container;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// This must run before the link update, which reads the option and would otherwise show
		// the previous state.
		settings.getOption().setValue(toggleButton.getSelection());
		AdvancedPreferencesPagePane.updateInfoLink(pane, infoLink, settings.getOption());
		container.layout();
	}
}

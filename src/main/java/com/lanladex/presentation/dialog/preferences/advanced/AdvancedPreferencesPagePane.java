package com.lanladex.presentation.dialog.preferences.advanced;

import app.sync.AdvancedPreferencesToggleListener;
import app.sync.AdvancedSettingsHolder;
import app.sync.ButtonFactory;
import app.sync.LinkType;
import app.sync.Messages3;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;

import org.eclipse.swt.widgets.Composite;

/**
 * The pane of the advanced preferences page: a toggle of the status server and a line below it
 * that gives the server's address while the toggle is on.
 */
public class AdvancedPreferencesPagePane extends Composite {

	private final AdvancedSettingsHolder settings;

	private final Button toggleButton;

	private final Link infoLink;

	public AdvancedPreferencesPagePane(Composite parent, AdvancedSettingsHolder settings) {
		super(parent, SWT.NONE);
		this.settings = settings;
		setLayout(new GridLayout(1, false));
		toggleButton = ButtonFactory.createCheckbox(this, SWT.CHECK);
		toggleButton.setText(Messages3.getString("AdvancedPreferences.statusServer")); //$NON-NLS-1$
		toggleButton.setSelection(settings.getOption().getValue());
		infoLink = ButtonFactory.createLink(this, SWT.WRAP);
		infoLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		updateInfoLink(this, infoLink, settings.getOption());
		toggleButton.addSelectionListener(new AdvancedPreferencesToggleListener(this, settings, toggleButton, infoLink, this));
	}

	public Button getToggleButton() {
		return toggleButton;
	}

	/** Shows the server's address while the option is on, else that it is off. */
	public static void updateInfoLink(AdvancedPreferencesPagePane pane, Link infoLink, AdvancedSettingsHolder.Option option) {
		infoLink.setText(option.getValue()
				? Messages3.getString("AdvancedPreferences.statusServer.on", //$NON-NLS-1$
						"<a " + Messages3.buildAnchor(LinkType.EXTERNAL, pane.settings.getAddress()) + ">" + pane.settings.getAddress() + "</a>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				: Messages3.getString("AdvancedPreferences.statusServer.off")); //$NON-NLS-1$
	}
}

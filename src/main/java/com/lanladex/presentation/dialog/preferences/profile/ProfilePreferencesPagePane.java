package com.lanladex.presentation.dialog.preferences.profile;

import org.eclipse.swt.widgets.Composite;

/**
 * The pane of the profile preferences page, whose button ProfileSettingsListener serves.
 */
public class ProfilePreferencesPagePane extends Composite {

	public ProfilePreferencesPagePane(Composite parent, int style) {
		super(parent, style);
	}
}

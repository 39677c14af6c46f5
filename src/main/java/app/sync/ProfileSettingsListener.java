/*
 * On every selection in the profile preferences pane, asks the ProfileFacade to refresh; nothing
 * from the event itself is used.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.profile.ProfilePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ProfileSettingsListener extends SelectionAdapter {

	final ProfilePreferencesPagePane profilePane;
	
	private final ProfileFacade profileActions;

	public ProfileSettingsListener(ProfilePreferencesPagePane profilePane, ProfileFacade profileActions) {
		this.profilePane = profilePane;
		this.profileActions = profileActions;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
	    // The same refresh is triggered for every selection, whatever the event carries.
	    this.profileActions.refresh();
	}
	
}

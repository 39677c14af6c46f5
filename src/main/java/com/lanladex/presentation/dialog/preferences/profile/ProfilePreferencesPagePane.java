package com.lanladex.presentation.dialog.preferences.profile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import app.sync.ListenerControl;
import app.sync.Messages3;
import app.sync.ProfileFacade;
import app.sync.ProfileSettingsListener;

/**
 * The pane of the profile preferences page: the account's picture with the button that chooses a
 * new one (served by ProfileSettingsListener); the page adds the account info below. It is the
 * view of its ProfileFacade and shows the facade's picture again when told of a change.
 */
public class ProfilePreferencesPagePane extends Composite {

	private Label picture;
	private Image image;

	public ProfilePreferencesPagePane(Composite parent, int style) {
		super(parent, style);
	}

	public ProfilePreferencesPagePane(Composite parent, final ProfileFacade profile) {
		this(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		Composite top = new Composite(this, SWT.NONE);
		top.setLayout(new GridLayout(2, false));
		picture = new Label(top, SWT.BORDER);
		picture.setLayoutData(new GridData(48, 48));
		Button change = new Button(top, SWT.PUSH);
		change.setText(Messages3.getString("ProfilePreferencesPagePane.changePicture")); //$NON-NLS-1$
		change.addSelectionListener(new ProfileSettingsListener(this, profile));
		profile.setView(new ListenerControl() {
			public Control getControl() {
				return ProfilePreferencesPagePane.this;
			}

			public boolean isDisposed() {
				return ProfilePreferencesPagePane.this.isDisposed();
			}

			public void updateView() {
				showPicture(profile);
			}
		});
		showPicture(profile);
	}

	private void showPicture(ProfileFacade profile) {
		Image old = image;
		image = profile.getThumbnail().createImage(getDisplay());
		picture.setImage(image);
		if (old != null) old.dispose();
	}

	@Override
	public void dispose() {
		if (image != null) image.dispose();
		super.dispose();
	}
}

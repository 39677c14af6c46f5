package com.lanladex.presentation.dialog.group;

import app.sync.AccessLinkToggleListener;
import app.sync.AccessRefreshListener;
import app.sync.GroupModel;
import app.sync.Messages3;
import app.sync.SecretLinkListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The access tab of the Manage Group dialog: a check box that lets people join through the
 * group's access link, and the link. The first time the box is checked a link is made
 * (AccessRefreshListener); the field shows the link while the box is checked
 * (AccessLinkToggleListener). save writes the box's state into the model.
 */
public class GroupAccessPane extends Composite {

	private final GroupModel model;

	private final Button enableButton;

	private final Text linkText;

	public GroupAccessPane(Composite parent, GroupModel model) {
		super(parent, SWT.NONE);
		this.model = model;
		setLayout(new GridLayout(1, false));

		Label info = new Label(this, SWT.WRAP);
		info.setText(Messages3.getString("ManageGroup.access.link.info")); //$NON-NLS-1$
		GridData infoData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		infoData.widthHint = 400;
		info.setLayoutData(infoData);

		enableButton = new Button(this, SWT.CHECK);
		enableButton.setText(Messages3.getString("ManageGroup.access.link.enable")); //$NON-NLS-1$
		enableButton.setSelection(model.isLinkEnabled() && model.hasLink());

		linkText = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		linkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		linkText.setText(enableButton.getSelection() ? model.getLink() : "");
		linkText.setEnabled(enableButton.getSelection());

		// The link is made before the field shows it, so the refresh listener goes first.
		enableButton.addSelectionListener(new AccessRefreshListener(this));
		enableButton.addSelectionListener(new AccessLinkToggleListener(this));

		// Makes a new secret link with a key the user chooses, asking first when one exists.
		Button newLinkButton = new Button(this, SWT.PUSH);
		newLinkButton.setText(Messages3.getString("CreateGroupDialog.Private.SecretWeblink")); //$NON-NLS-1$
		newLinkButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		newLinkButton.addSelectionListener(new SecretLinkListener(this, model));
	}

	public static Text getLinkText(GroupAccessPane pane) {
		return pane.linkText;
	}

	public static Button getEnableButton(GroupAccessPane pane) {
		return pane.enableButton;
	}

	public static GroupModel getLinkModel(GroupAccessPane pane) {
		return pane.model;
	}

	public static void setLinkEnabled(GroupAccessPane pane, boolean enabled) {
		pane.linkText.setEnabled(enabled);
	}

	/** Writes whether the access link lets people join into the model. */
	public void save() {
		model.setLinkEnabled(enableButton.getSelection() && model.hasLink());
	}
}

package com.lanladex.presentation.dialog.group;

import app.sync.ClearDependentListener;
import app.sync.GroupModel;
import app.sync.ImplicitCheckboxListener;
import app.sync.Messages3;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The roles tab of the Manage Group dialog: whether members may add and change files, and whether
 * they may invite others, which needs the first. ImplicitCheckboxListener and ClearDependentListener
 * keep the two check boxes in step; both are off for a group the user may not change.
 */
public class GroupPermissionsPane extends Composite {

	private final GroupModel model;
	private final Button writeButton;
	private final Button inviteButton;

	public GroupPermissionsPane(Composite parent, GroupModel model) {
		super(parent, SWT.NONE);
		this.model = model;
		setLayout(new GridLayout(1, false));
		writeButton = new Button(this, SWT.CHECK);
		writeButton.setText(Messages3.getString("ManageGroup.roles.write")); //$NON-NLS-1$
		writeButton.setSelection(model.isMembersWrite());
		inviteButton = new Button(this, SWT.CHECK);
		inviteButton.setText(Messages3.getString("ManageGroup.roles.invite")); //$NON-NLS-1$
		inviteButton.setSelection(model.isMembersInvite());
		writeButton.setEnabled(model.isEditable());
		inviteButton.setEnabled(model.isEditable());
		// Inviting needs writing: checking invite checks write, clearing write clears invite.
		inviteButton.addSelectionListener(new ImplicitCheckboxListener(this, inviteButton, writeButton));
		writeButton.addSelectionListener(new ClearDependentListener(this, writeButton, inviteButton));
	}

	/** Writes the members' roles into the model. */
	public void save() {
		model.setMembersWrite(writeButton.getSelection());
		model.setMembersInvite(inviteButton.getSelection());
	}
}

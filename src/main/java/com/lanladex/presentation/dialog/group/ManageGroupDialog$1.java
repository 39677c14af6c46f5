package com.lanladex.presentation.dialog.group;

import app.sync.DialogContext;
import app.sync.ManageGroupDialog;

import com.lanladex.presentation.dialog.AgainFooterPane;

import org.eclipse.swt.widgets.Composite;

/**
 * The Manage Group dialog's footer: OK saves the roles and the access link
 * (ManageGroupDialog.okPressed), Cancel closes the dialog.
 */
public class ManageGroupDialog$1 extends AgainFooterPane {

	private final ManageGroupDialog dialog;

	public ManageGroupDialog$1(ManageGroupDialog dialog, Composite parent, DialogContext context) {
		super(parent, context, context != null && context.getAgainText() != null);
		this.dialog = dialog;
	}

	@Override
	public void okPressed() {
		dialog.okPressed();
	}
}

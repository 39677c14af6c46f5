package com.lanladex.presentation.dialog.share.rights;

import app.sync.DialogContext;
import app.sync.ShareOnWebDialog;

import com.lanladex.presentation.dialog.AgainFooterPane;

import org.eclipse.swt.widgets.Composite;

/**
 * The share-on-web dialog's footer: OK changes the access as the dialog shows it
 * (ShareOnWebDialog.okPressed), Cancel closes it.
 */
public class ShareOnWebDialog$1 extends AgainFooterPane {

	private final ShareOnWebDialog dialog;

	public ShareOnWebDialog$1(ShareOnWebDialog dialog, Composite parent, DialogContext context) {
		super(parent, context);
		this.dialog = dialog;
	}

	@Override
	public void okPressed() {
		dialog.okPressed();
	}
}

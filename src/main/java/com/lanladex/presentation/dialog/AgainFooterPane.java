package com.lanladex.presentation.dialog;

import app.sync.DialogContext;
import app.sync.Messages3;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A footer with a "do not show again" check box before its buttons; isIgnore tells whether the
 * user ticked it. The check box carries the context's again text, or the default label.
 */
public class AgainFooterPane extends FooterPane {

	// Set by customize, which runs inside FooterPane's constructor: no initializer here.
	private Button againButton;

	public AgainFooterPane(Composite parent, DialogContext context) {
		this(parent, context, true);
	}

	/** withAgain false takes the check box out again, leaving a plain footer. */
	public AgainFooterPane(Composite parent, DialogContext context, boolean withAgain) {
		super(parent, context);
		if (!withAgain) {
			Composite bar = againButton.getParent();
			againButton.dispose();
			againButton = null;
			getGridLayout(bar).numColumns = bar.getChildren().length;
		}
	}

	@Override
	protected void customize(Composite footerComp) {
		String text = getContext() == null ? null : getContext().getAgainText();
		againButton = new Button(footerComp, SWT.CHECK);
		againButton.setText(text != null ? text : Messages3.getString("dialog.dontShowAgain"));
		againButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		super.customize(footerComp);
	}

	@Override
	public Button getAgainButton() {
		return againButton;
	}

	/** Whether the user chose not to be shown this again; false without the check box. */
	public boolean isIgnore() {
		return againButton != null && !againButton.isDisposed() && againButton.getSelection();
	}
}

package com.lanladex.presentation.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The band above a dialog's content, laid out in a one-column grid that the dialog may adjust.
 */
public class HeaderPane extends Composite {

	public HeaderPane(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
	}
}

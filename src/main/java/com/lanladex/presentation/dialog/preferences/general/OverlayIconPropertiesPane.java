package com.lanladex.presentation.dialog.preferences.general;

import app.sync.IconChooser;
import app.sync.Messages3;
import app.sync.OverlayIconSelectionAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The pane of the general preferences that holds the overlay icon choice, whose button
 * OverlayIconSelectionAdapter serves.
 */
public class OverlayIconPropertiesPane extends Composite {

	public OverlayIconPropertiesPane(Composite parent, int style) {
		super(parent, style);
	}

	/** The pane with the button that lets the chooser choose the icon. */
	public OverlayIconPropertiesPane(Composite parent, IconChooser chooser) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		Button choose = new Button(this, SWT.PUSH);
		choose.setText(Messages3.getString("ChooseIconDialog.title")); //$NON-NLS-1$
		choose.addSelectionListener(new OverlayIconSelectionAdapter(this, chooser, this));
	}
}

package com.lanladex.presentation.dialog.preferences.general;

import org.eclipse.swt.widgets.Composite;

/**
 * The pane of the general preferences that holds the overlay icon choice, whose button
 * OverlayIconSelectionAdapter serves.
 */
public class OverlayIconPropertiesPane extends Composite {

	public OverlayIconPropertiesPane(Composite parent, int style) {
		super(parent, style);
	}
}

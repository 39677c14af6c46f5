package com.lanladex.presentation.dialog.group;

import org.eclipse.swt.widgets.Composite;

/**
 * The roles tab of the Manage Group dialog, whose dependent check boxes ImplicitCheckboxListener
 * and ClearDependentListener keep in step with their master.
 */
public class GroupPermissionsPane extends Composite {

	public GroupPermissionsPane(Composite parent, int style) {
		super(parent, style);
	}
}

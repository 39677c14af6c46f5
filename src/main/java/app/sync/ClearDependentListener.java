/*
 * Stops a dependent checkbox from staying checked when its master is not. After any selection that
 * leaves the master unchecked, the dependent is cleared. Checking the master leaves the dependent
 * unchanged.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.GroupPermissionsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class ClearDependentListener extends SelectionAdapter {
	final GroupPermissionsPane pane;
	private final Button masterButton;
	private final Button dependentButton;
	
	public ClearDependentListener(GroupPermissionsPane pane, Button masterButton, Button dependentButton)
	{
		this.pane = pane;
		this.masterButton = masterButton;
		this.dependentButton = dependentButton;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (!this.masterButton.getSelection()) {
			this.dependentButton.setSelection(false);
		}
	}
}

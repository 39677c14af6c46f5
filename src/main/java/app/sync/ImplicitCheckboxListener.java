/*
 * Makes checking a master checkbox imply a dependent one. Whenever a selection leaves the master
 * selected, the dependent is selected too. Unchecking the master does not touch the dependent.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.GroupPermissionsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class ImplicitCheckboxListener extends SelectionAdapter {
    final GroupPermissionsPane pane;
    private final Button masterButton;
    private final Button dependentButton;

    public ImplicitCheckboxListener(GroupPermissionsPane pane, Button masterButton, Button dependentButton)
    {
        this.pane = pane;
        this.masterButton = masterButton;
        this.dependentButton = dependentButton;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (this.masterButton.getSelection())
            this.dependentButton.setSelection(true);
    }
}

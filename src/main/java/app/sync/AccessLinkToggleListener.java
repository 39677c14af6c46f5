/*
 * When the enable button changes, fills the pane's link text with the link model's link if the
 * button is selected, or clears it to an empty string otherwise.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class AccessLinkToggleListener extends SelectionAdapter {
    final GroupAccessPane pane;

    public AccessLinkToggleListener(GroupAccessPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        GroupAccessPane.getLinkText(this.pane).setText(
                GroupAccessPane.getEnableButton(this.pane).getSelection() ? GroupAccessPane
                        .getLinkModel(this.pane).getLink() : "");
    }
}

/*
 * On selection, generates a link and shows it in the link text, but only when the model has none.
 * It then sets the pane's link-enabled state from the enable button's selection.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class AccessRefreshListener extends SelectionAdapter {
    final GroupAccessPane pane;

    public AccessRefreshListener(GroupAccessPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // An existing link is kept, so repeated clicks never replace it with a new one.
        if (!GroupAccessPane.getLinkModel(this.pane).hasLink()) {
            GroupAccessPane.getLinkModel(this.pane).generateLink();
            GroupAccessPane.getLinkText(this.pane).setText(
                    GroupAccessPane.getLinkModel(this.pane).getLink());
        }
        GroupAccessPane.setLinkEnabled(this.pane,
                GroupAccessPane.getEnableButton(this.pane).getSelection());
    }
}

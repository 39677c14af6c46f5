/*
 * Button handler that applies one user's settings to the users configuration pane and then reloads
 * that pane, so the list on screen follows the change.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ApplyUserListener extends SelectionAdapter {

    private final UsersConfigurationPagePane pane;
    /**
     * The user applied on every click; it is fixed at construction, so each selection applies the
     * same UserInfo.
     */
    private final UserInfo userInfo;

    public ApplyUserListener(UsersConfigurationPagePane pane, UserInfo userInfo) {
        super();
        this.pane = pane;
        this.userInfo = userInfo;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // reload runs only if applyUser succeeds. A FeedbackException from either call is shown in
        // the pane.
        try {
            UsersConfigurationPagePane.applyUser(pane, userInfo);
            UsersConfigurationPagePane.reload(pane);
        } catch (FeedbackException m) {
            // The error goes to the same pane that was being updated, and the pane is not
            // reloaded.
            pane.showError(m);
        }
    }
}

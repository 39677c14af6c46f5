package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.UsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class RemoveUserListener extends SelectionAdapter {

    private final UsersConfigurationPagePane pane;
    private final String userName;
    private final UserInfo userInfo;

    public RemoveUserListener(UsersConfigurationPagePane pane, String userName, UserInfo id) {
        super();
        this.pane = pane;
        this.userName = userName;
        this.userInfo = id;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Ask for confirmation
        boolean doIt = AppHost.getMainWindow().confirm(this.pane.getShell(), Messages3.getString("UsersConfigurationPagePane.removeConfirmation.title"), Messages3.getString("UsersConfigurationPagePane.removeConfirmation.question", this.userName));

        // Removal and reload happen only after confirmation. A FeedbackException from either call is
        // shown as an error, and the list is not reloaded after a failed remove.
        if (doIt) {
            try {
                UsersConfigurationPagePane.removeUser(pane, userInfo);
                UsersConfigurationPagePane.reload(pane);
            } catch (FeedbackException m) {
                pane.showError(m);
            }
        }
    }
}

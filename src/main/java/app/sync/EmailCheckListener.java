/*
 * Acts only when the email check button becomes selected. It opens an email dialog for the current
 * account, waits for it to close, and stores the account's address. The button stays checked only
 * if an address is then set, and a cancel unchecks it.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EmailCheckListener extends SelectionAdapter {

    final EmailPane pane;

    EmailCheckListener(EmailPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (EmailPane.getCheckButton(pane).getSelection()) {
            try {
                final EmailAccount account = EmailPane.getController(pane).getAccount();
                final EmailDialog dialog = new EmailDialog(pane.shell, account);
                dialog.open();
                dialog.waitForClose();
                EmailPane.getController(pane).setEmail(account.getAddress());
                EmailPane.getCheckButton(pane).setSelection(EmailPane.getController(pane).hasEmail());
            } catch (CancelException e) {
                EmailPane.getCheckButton(pane).setSelection(false);
            }
        }
    }
}

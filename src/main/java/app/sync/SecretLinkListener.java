/*
 * Handles the control that creates a new secret link for a group. If the link model already holds
 * a secret link, the user must confirm the reset first. An AddLinkDialog then collects a link
 * part, which goes into the link model, and the full link is written into the pane's link text
 * with the caret at its end. An interruption restores the thread's interrupt flag. An
 * ItemException is shown in an error dialog while the shell is alive, and a CancelException2 ends
 * the handler silently.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SecretLinkListener extends SelectionAdapter {
    final GroupAccessPane pane;
    private final SecretLinkModel linkModel;

    public SecretLinkListener(GroupAccessPane pane,
            SecretLinkModel linkModel) {
        this.pane = pane;
        this.linkModel = linkModel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            // lets the checked catch clauses below compile
            if (false)
                throw (InterruptedException) null;
            if (false)
                throw (ItemException) null;
            if (this.linkModel.hasSecretLink()) {
                if (confirmReset())
                    applyNewLink();
            } else {
                applyNewLink();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up this thread can still see it.
            Thread.currentThread().interrupt();
        } catch (ItemException e) {
            // No error dialog is opened on a disposed shell.
            if (!this.pane.getShell().isDisposed())
                new ErrorMessageDialog(this.pane.getShell(),
                        new FeedbackException(e)).open();
        } catch (CancelException2 e) {
        }
    }

    private boolean confirmReset() {
        String i18n = Messages3
                .getString("CreateGroupDialog.Private.SecretWeblink.Reset.Title");
        String str = Messages3
                .getString("CreateGroupDialog.Private.SecretWeblink.Reset.Question");
        return AppHost.getMainWindow().confirm(this.pane.getShell(), i18n, str);
    }

    private void applyNewLink() throws CancelException2 {
        LinkPart partialLink = createNewLink();
        this.linkModel.setLinkPart(partialLink);
        GroupAccessPane.getLinkText(this.pane).setText(this.linkModel.getLink());
        // Setting the selection start to the text length places the caret after the last
        // character.
        GroupAccessPane.getLinkText(this.pane).setSelection(
                GroupAccessPane.getLinkText(this.pane).getText().length());
    }

    private LinkPart createNewLink() throws  CancelException2 {
        AddLinkModel addLinkModel = this.linkModel.createAddLinkModel();
        AddLinkDialog addLinkDialog = new AddLinkDialog(this.pane.getShell(), addLinkModel);
        addLinkDialog.open();
        addLinkDialog.waitForClose();
        // Reads the link part only after the dialog has closed, which waitForClose waits for.
        return addLinkModel.getLinkPart();
    }
}

/*
 * Shows a tabbed dialog for managing a group. It has a roles tab with a GroupPermissionsPane, an
 * access tab with a GroupAccessPane, and a storage tab with a BusinessStoragePane only when the
 * model asks for one. Pressing OK lets the two group panes save into an editable group model. It
 * then disables OK, opens a cancelable progress dialog and runs a ManageGroupDialogHandle on the
 * worker scheduler. After opening, a ManageGroupRefresher is handed to AppHost, and refresh
 * reloads the storage pane and revalidates the model.
 */
package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.group.GroupAccessPane;
import com.lanladex.presentation.dialog.group.GroupPermissionsPane;
import com.lanladex.presentation.dialog.group.ManageGroupDialog$1;
import com.lanladex.presentation.dialog.group.ManageGroupDialogHandle;
import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ManageGroupDialog extends AbstractDialog<ManageGroupModel> {
    /**
     * createContents sets the access and permission panes. The storage pane stays null unless the
     * model has a storage tab, and refresh checks for that.
     */
    private GroupAccessPane accessPane;
    private GroupPermissionsPane permissionsPane;
    private BusinessStoragePane storagePane;

    public ManageGroupDialog(Shell shell, ManageGroupModel model) {
        super(shell, model);
    }

    @Override
    protected FooterPane createFooter(Shell shell, DialogContext context) {
        // The footer is a dedicated subclass bound to this dialog, its shell and the context.
        AgainFooterPane footerPane = new ManageGroupDialog$1(
                this, shell, context);
        footerPane.setLayoutData(new GridData(4, 4, false, false));
        return footerPane;
    }

    @Override
    protected Shell createShell(Shell parent, ManageGroupModel model, int style) {
        Shell shell = super.createShell(parent, model, style);
        // The window cannot be resized below 500 by 500 pixels.
        shell.setMinimumSize(500, 500);
        return shell;
    }

    @Override
    protected void createContents(Composite composite, ManageGroupModel model) {
        // The cast on the next line assumes the composite already carries GridData; any other
        // layout data type would throw ClassCastException.
        composite.setLayout(new GridLayout(1, false));
        ((GridData) composite.getLayoutData()).widthHint = 500;
        composite.setBackground(getDisplay().getSystemColor(22));

        TabFolder tabFolder = new TabFolder(composite, 128);
        tabFolder.setLayoutData(new GridData(4, 4, true, true));

        TabItem rolesTab = new TabItem(tabFolder, 0);
        rolesTab.setText(ButtonFactory.toTabLabel(Messages3
                .getString("ManageGroup.roles.title")));
        this.permissionsPane = new GroupPermissionsPane(tabFolder, getModel()
                .getGroupModel());
        rolesTab.setControl(this.permissionsPane);

        TabItem accessTab = new TabItem(tabFolder, 0);
        accessTab.setText(ButtonFactory.toTabLabel(Messages3
                .getString("ManageGroup.access.title")));
        this.accessPane = new GroupAccessPane(tabFolder, getModel().getGroupModel());
        accessTab.setControl(this.accessPane);

        if (model.hasStorageTab()) {
            TabItem storageTab = new TabItem(tabFolder, 0);
            storageTab.setText(ButtonFactory.toTabLabel(Messages3
                    .getString("BuyingPreferences.colStorage")));
            this.storagePane = new BusinessStoragePane(tabFolder, getModel(),
                    true, true);
            // The storage pane is refreshed before it is attached, so it opens with current
            // values.
            this.storagePane.refresh();
            storageTab.setControl(this.storagePane);
        }
    }

    @Override
    public void okPressed() {
        // A non-editable group model skips the pane saves, but the save task still runs.
        if (getModel().getGroupModel().isEditable()) {
            // These null checks cover okPressed being reached before createContents built the
            // panes.
            if (this.permissionsPane != null)
                this.permissionsPane.save();
            if (this.accessPane != null)
                this.accessPane.save();
        }
        runSaveTask();
    }

    private void runSaveTask() {
        // Disabling OK keeps a second save from starting while the worker task runs.
        getFooter().getOkButton().setEnabled(false);
        ProgressDialogModel progressModel = new ProgressDialogModel<>(
                Messages3.getString("ManageGroupDialog.Progress.title"),
                Messages3.getString("ManageGroupDialog.Progress.taskname"));
        CancelableProgressDialog progressDialog = new CancelableProgressDialog(getShell(), progressModel);
        progressDialog.open();

        // The handle gets both this dialog and the progress model, so the worker side can reach
        // both.
        Scheduler.WORKER.execute(new ManageGroupDialogHandle(this, progressModel));
    }

    final void refresh() {
        // Without a storage tab there is nothing to reload, so status and buttons are left as they
        // are.
        if (this.storagePane != null) {
            this.storagePane.refresh();
            ValidationResult validationResult = getModel()
                    .validate();
            // A null validation result leaves the current status untouched, but the buttons are
            // still updated.
            if (validationResult != null)
                setStatus(validationResult.getLevel(),
                        validationResult.getMessage());
            updateButtons();
        }
    }

    @Override
    public void afterOpen() {
        super.afterOpen();
        AppHost.runIfWidgetAlive(
                getControl(),
                new ManageGroupRefresher(this));
    }

    /**
     * Static entry that commits the dialog's pending changes; a FeedbackException from the commit
     * reaches the caller.
     */
    public static void updateAll(ManageGroupDialog dialog)
            throws FeedbackException {
        dialog.commitChanges();
    }

}

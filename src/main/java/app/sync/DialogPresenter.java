/*
 * Implements the presenter contract without any window. Errors, warnings and notifications become
 * text on a MessageOutput, queries return fixed defaults and status updates are dropped. Most
 * calls that would open a dialog throw InternalRuntimeException. The MessageOutput given at
 * construction is the only output used, and the PresenterContext is created once and reused.
 * getDisplay and the upgrade dialog throw ReadOnlyException instead. Callers must not expect any
 * shell, display or dialog to appear.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogPresenter
        extends
        ContextualBase {

    /**
     * Receives all text output. It is null when the presenter is built with the no-argument
     * constructor, and then showError, showWarning and showNotification cannot be used.
     */
    private final MessageOutput dialogs;
    /**
     * Created once per presenter, so getDialogContext returns the same instance on every call.
     */
    private final PresenterContext dialogContext;

    public DialogPresenter(MessageOutput dialogs) {
        this.dialogs = dialogs;
        this.dialogContext = new DefaultPresenterContext();
    }

    /**
     * Builds a presenter without output, so only the methods that write no text can be used.
     */
    public DialogPresenter() {
        this(null);
    }

    @Override
    public void showError(Control control, String title,
            String message) {
        // Joins title and message with a colon: title "Sync" and message "failed" give "Sync:
        // failed", and a null title prints the message alone. The control argument is not used.
        String str = title == null ? message : title + ": "
                + message;
        this.dialogs.showText(str);
    }

    @Override
    public void showError(Control control, String message) {
        // Passes a null title, so the output is the bare message.
        showError(control, null, message);
    }

    @Override
    public void openSettings(Shell shell) {
        // Settings and dialog-opening calls like this one have no text form and throw
        // InternalRuntimeException.
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, PreferencesModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, ShareModel model) {
        throw new InternalRuntimeException();
    }

    /**
     * Not an override. getPanel goes through it, so panel requests throw too.
     */
    public HostPanel createPanel(ActionHost host) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, ManageGroupModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, InviteModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(String path, LocationModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void showNotification(NotificationModel notification) {
        // Title and message go to the output as a separate pair, not as one joined string.
        this.dialogs.showMessage(notification.getTitle(), notification.getMessage());
    }

    @Override
    public void showItems(ItemEntry[] items) {
        throw new InternalRuntimeException();
    }

    @Override
    public ActionHost getSelectedHost() {
        // No host is ever selected, so callers get null.
        return null;
    }

    @Override
    public ArrayList<ActionHost> getFolders() {
        // Returns a new empty list on each call, so a caller that adds to it does not change later
        // results.
        return new ArrayList<ActionHost>();
    }

    /**
     * Command label updates have no visible effect here.
     */
    @Override
    public void updateCommand(CommandLabel label) {
    }

    @Override
    public void open(Shell shell, TransferModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, DetailsModel model) {
        throw new InternalRuntimeException();
    }

    /**
     * Status, activity and sync-state updates are dropped because nothing is displayed.
     */
    @Override
    public void update(StatusModel status) {
        // ignore
    }

    @Override
    public void update(ActivityModel activity) {
        // ignore
    }

    @Override
    public void open(Shell shell, TrashModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, BackupModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public Display getDisplay() {
        // Throws ReadOnlyException, a different type from the other unsupported calls, and so does
        // the upgrade dialog below.
        throw new ReadOnlyException();
    }

    @Override
    public void open(Shell shell, UpgradeModel model) {
        throw new ReadOnlyException();
    }

    @Override
    public void open(Control control, InfoModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, GroupInviteModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, VersionsModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, VolumeModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, UsageModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, UploadModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, AccountModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Control control, PropertiesModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void update(SyncStateModel state) {
    }

    @Override
    public TaskMonitor getProgressMonitor() {
        // No progress monitor exists, so asking for one throws.
        throw new InternalRuntimeException();
    }

    /**
     * Feedback reports are discarded without any output.
     */
    @Override
    public void report(FeedbackException exception) {
    }

    @Override
    public boolean open(Shell shell, DownloadModel download) {
        // Reports the download dialog as not accepted instead of throwing.
        return false;
    }

    @Override
    public void open(Shell shell, ExportModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, ImportModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, PublishModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void openAdvanced(Shell shell, DetailsModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, TransferModel transfer, DetailsModel details) {
        throw new InternalRuntimeException();
    }

    @Override
    public boolean confirm(Control control, String title,
            String message) {
        // A confirmation cannot be answered as text, so this throws. By contrast, ask returns
        // false and choose returns 0.
        throw new InternalRuntimeException();
    }

    @Override
    public String prompt(Control control, String title,
            String message, String initialValue) {
        // Both prompt variants return null, meaning no input was given.
        return null;
    }

    @Override
    public String prompt(Control control, InputModel model) {
        return null;
    }

    /**
     * Returns at once without invoking the task.
     */
    @Override
    public void runWithProgress(Control control, BackgroundTask task, boolean cancelable) {
    }

    @Override
    public Boolean[] askOptions(Control control, String message, boolean flag) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Control control, SelectionModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public ChoiceResult open(Control control, ChooserModel model) {
        throw new InternalRuntimeException();
    }

    /**
     * Progress and balloon display calls return without showing anything.
     */
    @Override
    public void showProgress(Control control,
            ProgressDialogModel<? extends ProgressMonitor> progressModel) {
    }

    @Override
    public void open(Shell shell, RestoreModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public boolean open(Shell shell, ConflictModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, MoveModel model, List<MoveEntry> entries) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, PasswordModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public boolean open(Shell shell, DeleteModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void showWarning(Control control, String title,
            String message) {
        // Warnings use the same format as errors and go to the same output.
        showError(control, title, message);
    }

    @Override
    public void open(Shell shell, FolderActionModel model, ActionHost host) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, EncryptionModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, DeviceModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, ContactModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, QuotaModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, LicenseModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, RegistrationModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public boolean ask(Shell shell, PromptModel model) {
        // Reads as a declined prompt.
        return false;
    }

    @Override
    public boolean confirmWithOption(Control parentShell, String title, String text,
            String check, String okLabel, int style) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, ShareLinkModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, MemberModel member, ActionHost host) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, List<MemberModel> members) {
        throw new InternalRuntimeException();
    }

    @Override
    public void openAbout(Shell shell) {
        throw new InternalRuntimeException();
    }

    @Override
    public void openPage(Shell shell, OverviewLeaf page) {
        throw new InternalRuntimeException();
    }

    @Override
    public void openDialog(ManagedDialog dialog) {
        throw new InternalRuntimeException();
    }

    @Override
    public int choose(Shell shell, PromptModel model) {
        // Answers every prompt with choice index 0.
        return 0;
    }

    @Override
    public void open(Shell shell, SupportModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public void showProgressDialog(Control control,
            ProgressDialog<? extends Target> progressDialog) {
    }

    @Override
    public void open(Shell shell, ReferralModel model) {
        throw new InternalRuntimeException();
    }

    @Override
    public boolean confirmWithOption(Control parentShell, String title, String text,
            String check, String okLabel, Image2 image) {
        throw new InternalRuntimeException();
    }

    @Override
    public void showBalloon(Shell shell, String title, Image2 image, BalloonType type,
            boolean both) {
    }

    @Override
    public PresenterContext getDialogContext() {
        // Returns the context made in the constructor.
        return this.dialogContext;
    }

    @Override
    public void openFeedback(Shell shell) {
        throw new InternalRuntimeException();
    }

    @Override
    public void open(Shell shell, MemberModel member) {
        throw new InternalRuntimeException();
    }

    @Override
    public Workbench getWorkbench() {
        // No workbench exists, so callers get null.
        return null;
    }

    @Override
    public Panel getPanel(ActionHost host) {
        // Delegates to createPanel, which throws InternalRuntimeException.
        return createPanel(host);
    }

}

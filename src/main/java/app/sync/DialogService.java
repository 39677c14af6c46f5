package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's window services: dialogs, questions, progress and notices, and the current session
 * context. The main window implements it; DialogPresenter is the headless one.
 */
public interface DialogService extends DialogHost {

	void setContext(SessionLoader context);

	/** The context of the logged-in session; throws LocationException when there is none. */
	SessionLoader getCurrentContext();

	/** Drops the current context and refreshes what shows it. */
	void refreshViews();

	void showError(Control control, String title, String message);

	void showError(Control control, String message);

	void openSettings(Shell shell);

	void open(Shell shell, PreferencesModel model);

	void open(Shell shell, ShareModel model);

	void open(Shell shell, ManageGroupModel model);

	void open(Shell shell, InviteModel model);

	void open(String path, LocationModel model);

	void showNotification(NotificationModel notification);

	void showItems(ItemEntry[] items);

	ActionHost getSelectedHost();

	ArrayList<ActionHost> getFolders();

	void updateCommand(CommandLabel label);

	void open(Shell shell, TransferModel model);

	void open(Shell shell, DetailsModel model);

	void update(StatusModel status);

	void update(ActivityModel activity);

	void open(Shell shell, TrashModel model);

	void open(Shell shell, BackupModel model);

	Display getDisplay();

	void open(Shell shell, UpgradeModel model);

	void open(Control control, InfoModel model);

	void open(Shell shell, GroupInviteModel model);

	void open(Shell shell, VersionsModel model);

	void open(Shell shell, VolumeModel model);

	void open(Shell shell, UsageModel model);

	void open(Shell shell, UploadModel model);

	void open(Shell shell, AccountModel model);

	void open(Control control, PropertiesModel model);

	void update(SyncStateModel state);

	TaskMonitor getProgressMonitor();

	void report(FeedbackException exception);

	boolean open(Shell shell, DownloadModel download);

	void open(Shell shell, ExportModel model);

	void open(Shell shell, ImportModel model);

	void open(Shell shell, PublishModel model);

	void openAdvanced(Shell shell, DetailsModel model);

	void open(Shell shell, TransferModel transfer, DetailsModel details);

	boolean confirm(Control control, String title, String message);

	String prompt(Control control, String title, String message, String initialValue);

	String prompt(Control control, InputModel model);

	void runWithProgress(Control control, BackgroundTask task, boolean cancelable);

	Boolean[] askOptions(Control control, String message, boolean flag);

	void open(Control control, SelectionModel model);

	ChoiceResult open(Control control, ChooserModel model);

	void showProgress(Control control, ProgressDialogModel<? extends ProgressMonitor> progressModel);

	void open(Shell shell, RestoreModel model);

	boolean open(Shell shell, ConflictModel model);

	void open(Shell shell, MoveModel model, List<MoveEntry> entries);

	void open(Shell shell, PasswordModel model);

	boolean open(Shell shell, DeleteModel model);

	void showWarning(Control control, String title, String message);

	void open(Shell shell, FolderActionModel model, ActionHost host);

	void open(Shell shell, EncryptionModel model);

	void open(Shell shell, DeviceModel model);

	void open(Shell shell, ContactModel model);

	void open(Shell shell, QuotaModel model);

	void open(Shell shell, LicenseModel model);

	void open(Shell shell, RegistrationModel model);

	boolean ask(Shell shell, PromptModel model);

	boolean confirmWithOption(Control parentShell, String title, String text, String check, String okLabel, int style);

	void open(Shell shell, ShareLinkModel model);

	void open(Shell shell, MemberModel member, ActionHost host);

	void open(Shell shell, List<MemberModel> members);

	void openAbout(Shell shell);

	/** Shows the page in the window of the shell, in place of what it showed. */
	void openPage(Shell shell, OverviewLeaf page);

	/** Opens the dialog, or brings it to the front if it is open. */
	void openDialog(ManagedDialog dialog);

	/** Readies the profile picture chooser on shell; its listener's open then asks for the picture. */
	default void openDialog(Shell shell, ChooseThumbnailDialog dialog) {
		dialog.setShell(shell);
	}

	/**
	 * Opens the confirmation dialog over shell and waits for the answer; the token of the
	 * confirmation when the user confirmed.
	 *
	 * @throws CancelException2 if the user declined
	 */
	default String openDialog(Shell shell, ConfirmationDialog dialog) throws CancelException2 {
		return dialog.open(this, shell);
	}

	/**
	 * Opens the "synchronize folder" dialog on the request and waits until it is closed; true
	 * when the user confirmed it, the request then holding the local folder and the mode.
	 */
	default boolean openDialog(Shell shell, FolderSyncRequest request) {
		FolderSyncRequestDialog dialog = new FolderSyncRequestDialog(shell, request);
		dialog.open();
		dialog.waitForClose();
		return dialog.isOk();
	}

	/**
	 * Asks for the name of a new folder, proposing the item's free name; true when the user gave
	 * one, the item then named by it.
	 */
	default boolean prepareParent(Shell shell, NewFolderItem item) throws ItemException {
		String name = prompt(shell, Messages3.getString("FileCreateFolderAction.1"), item.getLabel(), //$NON-NLS-1$
				item.getEntry().getName());
		if (Texts.isBlank(name)) {
			return false;
		}
		item.setName(name);
		return true;
	}

	int choose(Shell shell, PromptModel model);

	void open(Shell shell, SupportModel model);

	void showProgressDialog(Control control, ProgressDialog<? extends Target> progressDialog);

	void open(Shell shell, ReferralModel model);

	boolean confirmWithOption(Control parentShell, String title, String text, String check, String okLabel, Image2 image);

	void showBalloon(Shell shell, String title, Image2 image, BalloonType type, boolean both);

	PresenterContext getDialogContext();

	void openFeedback(Shell shell);

	void open(Shell shell, MemberModel member);

	Workbench getWorkbench();

	Panel getPanel(ActionHost host);

	/** Shows an error by its message. */
	default void showError(Throwable error) {
		showError((Control) null, error.getMessage());
	}

	/** A yes/no question; true when answered yes. */
	default boolean askQuestion(Control control, String title, String question) {
		return confirm(control, title, question);
	}

	default boolean showConfirm(Control control, String title, String message) {
		return confirm(control, title, message);
	}

	/** Asks for a text; null when cancelled. */
	default String showInput(Control control, String title, String message, String initialValue) {
		return prompt(control, title, message, initialValue);
	}

	/** The hosts of the program's windows. */
	default ArrayList<ActionHost> getHosts() {
		return getFolders();
	}

	/** The host the user works in now. */
	default ActionHost getActionHost() {
		return getSelectedHost();
	}

	/** A yes/no question with its own button labels and image; true when answered yes. */
	default boolean ask(Shell shell, String title, String message, String yesLabel, String noLabel, Image2 image) {
		return confirm(shell, title, message);
	}

	default boolean askQuestion(Control control, String title, String message, String yesLabel, String noLabel,
			Image2 image) {
		return confirm(control, title, message);
	}

	/** The main window's shell as the host that pages opened over it work in: the selected host. */
	default ActionHost getShell() {
		return getSelectedHost();
	}

	@Override
	default String askValue(Shell shell, String title, String message, String initialValue) throws CancelException2 {
		String value = prompt(shell, title, message, initialValue);
		if (value == null) {
			throw new CancelException2();
		}
		return value;
	}

	/** Shows a message in an information box over the control's shell (or the main window's). */
	default void showMessage(Control control, String title, String message) {
		Shell parent = control != null ? control.getShell() : DialogHost.getParentShell();
		Shell owner = parent != null ? parent : new Shell(Display.getDefault());
		try {
			MessageBox box = new MessageBox(owner, SWT.ICON_INFORMATION | SWT.OK);
			box.setText(title == null ? "" : title);
			box.setMessage(message == null ? "" : message);
			box.open();
		} finally {
			if (parent == null) {
				owner.dispose();
			}
		}
	}

	/**
	 * Registers a NAS device whose welcome is not done: opens the device's own setup page in the
	 * system browser, where the user finishes it.
	 */
	default void registerDevice(Shell shell, RoofDevice device) {
		java.net.InetAddress address = device.getAddress();
		if (address == null || !Program.launch("http://" + (address instanceof java.net.Inet6Address
				? "[" + address.getHostAddress() + "]" : address.getHostAddress()) + "/")) {
			showError(shell, Messages3.getString("FoldersPane.registerdevice.title"), device.getLabel());
		}
	}

	/**
	 * Asks for the user name and password of a NAS device and logs in with them; returns when the
	 * dialog is closed: 0 when they were saved, 1 when cancelled, 2 otherwise.
	 */
	default int showCredentialsDialog(Shell shell, RoofDevice device) {
		DevicePasswordDialog dialog = new DevicePasswordDialog(shell, new TransferStats(device));
		dialog.open();
		dialog.waitForClose();
		return dialog.getResult();
	}

	/** Opens the window of a NAS device's configuration dialog over the shell. */
	default void open(Shell shell, DeviceConfigDialog dialog) throws FeedbackException {
		((DeviceConfigForm) dialog.getForm()).open(shell);
	}

	default void showInformation(Control control, String title, String message) {
		showMessage(control, title, message);
	}

	/** Shows the progress of the model over the control, unless the control is gone. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	default void runIfWidgetAlive(Control control, ProgressDialogModel model) {
		if (control != null && !control.isDisposed()) {
			showProgress(control, model);
		}
	}

	/**
	 * Runs the task on a worker thread while a busy window with the message (or the title) stands
	 * over the control's shell, and returns when the task is done. Closing a cancelable window
	 * interrupts the task and throws InterruptedException. Off the UI thread the task just runs.
	 */
	default void runWithProgress(Control control, String title, final String message, final BackgroundTask task,
			boolean cancelable) throws InterruptedException {
		Shell parent = control != null ? control.getShell() : DialogHost.getParentShell();
		if (parent == null || parent.getDisplay().getThread() != Thread.currentThread()) {
			task.perform();
			return;
		}
		final Display display = parent.getDisplay();
		final Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					task.perform();
				} catch (InterruptedException | RuntimeException | Error e) {
					failure[0] = e;
				} finally {
					display.wake();
				}
			}
		}, title == null ? "progress" : title);
		BusyDialog busy = new BusyDialog(parent, null, message != null ? message : title, SWT.PRIMARY_MODAL,
				cancelable);
		worker.start();
		try {
			while (worker.isAlive()) {
				if (cancelable && busy.isClosed()) {
					worker.interrupt();
					throw new InterruptedException();
				}
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} finally {
			busy.close();
		}
		if (failure[0] instanceof InterruptedException) {
			throw (InterruptedException) failure[0];
		} else if (failure[0] instanceof RuntimeException) {
			throw (RuntimeException) failure[0];
		} else if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		}
	}

	/** The colours of the windows, from the system colours of the UI thread's display. */
	default ColorScheme getColorScheme() {
		Display display = Display.getCurrent();
		return new ColorScheme(display != null ? display : Display.getDefault());
	}

	default ColorScheme getColors() {
		return getColorScheme();
	}

	default ColorScheme getTheme() {
		return getColorScheme();
	}

	/**
	 * Runs the monitor's operation on a worker thread while a busy window stands over the main
	 * window; closing the window cancels the operation. On the UI thread this returns once the
	 * operation has ended; on another thread it returns at once, and the window shows until the end.
	 * Without a display the operation just runs on the worker.
	 */
	default void showProgress(final OperationMonitor monitor) {
		final Display display = getDisplay();
		final Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					monitor.run();
				} finally {
					if (display != null && !display.isDisposed()) {
						display.wake();
					}
				}
			}
		}, "operation");
		worker.setDaemon(true);
		worker.start();
		if (display == null || display.isDisposed()) {
			return;
		}
		Runnable busy = new Runnable() {
			public void run() {
				Shell parent = DialogHost.getParentShell();
				if (parent == null || !worker.isAlive()) {
					return;
				}
				BusyDialog dialog = new BusyDialog(parent, null, null, SWT.PRIMARY_MODAL, true);
				try {
					while (worker.isAlive()) {
						if (dialog.isClosed()) {
							monitor.cancel();
							return;
						}
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					}
				} finally {
					dialog.close();
				}
			}
		};
		if (display.getThread() == Thread.currentThread()) {
			busy.run();
		} else {
			display.asyncExec(busy);
		}
	}

	/** Shows the progress of the dialog's operation. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	default void runDialog(Shell shell, ProgressDialog<?> dialog) {
		showProgressDialog(shell, (ProgressDialog) dialog);
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The program's main window: its shell, which closing hides to the tray; the questions the host
 * asks before it exits; the overview pages it shows, the errors and the dialogs opened over it.
 * Everything else it shows goes through the presenter's text output.
 */
public class MainWindow extends DialogPresenter {

	private final Shell shell;
	private BrowserHost browser;
	private Shell pageShell;
	private SystrayManager tray;

	public MainWindow(Shell shell, MessageOutput output) {
		super(output);
		this.shell = shell;
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
				MainWindow.this.shell.setVisible(false);
			}
		});
		createMenuBar();
	}

	/** The shell's menu bar: its one item opens the preferences over the main window. */
	private void createMenuBar() {
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		MenuItem preferences = new MenuItem(bar, SWT.PUSH);
		preferences.setText(Messages3.getString("PreferencesDialog.title")); //$NON-NLS-1$
		preferences.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				openSettings(shell);
			}
		});
		addWelcomeTour(bar);
		addSupport(bar);
	}

	/** The menu bar's entry of the support dialog (DialogService.open(Shell, SupportModel)). */
	private void addSupport(Menu bar) {
		MenuItem item = new MenuItem(bar, SWT.PUSH);
		item.setText(Messages3.getString("SupportDialog.title")); //$NON-NLS-1$
		item.addListener(SWT.Selection, e -> open(shell, new SupportModel(Messages3.getString("SupportDialog.title"), //$NON-NLS-1$
				Messages3.getString("SupportDialog.message")))); //$NON-NLS-1$
	}

	/** The menu bar's entry of the welcome tour; choosing it runs the tour over the main window. */
	private void addWelcomeTour(Menu bar) {
		final ActionBase tour = new WelcomeTour();
		MenuItem item = new MenuItem(bar, SWT.PUSH);
		item.setText(tour.init(getSelectedHost(), null).getName());
		item.addListener(SWT.Selection, e -> tour.init(getSelectedHost(), null).perform(null, SWT.NONE));
	}

	/** Makes the file browser the shell's content; it is the window's host. */
	public BrowserHost createBrowser() {
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		browser = new BrowserHost(shell, shell.getText());
		shell.layout(true, true);
		return browser;
	}

	/** The tray, which is handed the logged-in account at each login and loses it at the logout. */
	public void setTray(SystrayManager tray) {
		this.tray = tray;
	}

	/** Works in the session's context; the browser shows it and the tray offers its account's entries. */
	@Override
	public void setContext(SessionLoader context) {
		super.setContext(context);
		if (tray != null) {
			AccountRegistry registry = context.getAccountRegistry();
			tray.setAccount(new ItemRequest(new BasicAccountActionService(registry), registry.getSettings(),
					registry.getSyncManager() != null));
		}
		refreshBrowser();
	}

	/** Drops the session's context; the browser shows none and the tray no account. */
	@Override
	public void refreshViews() {
		super.refreshViews();
		if (tray != null) {
			tray.notifyLogout();
		}
		refreshBrowser();
	}

	private void refreshBrowser() {
		shell.getDisplay().asyncExec(() -> {
			if (getSelectedHost() != null) {
				browser.refresh();
			}
		});
	}

	/** The browser while the shell shows it. */
	@Override
	public ActionHost getSelectedHost() {
		return browser == null || browser.isDisposed() ? null : browser;
	}

	@Override
	public java.util.ArrayList<ActionHost> getFolders() {
		java.util.ArrayList<ActionHost> hosts = new java.util.ArrayList<ActionHost>();
		if (getSelectedHost() != null) {
			hosts.add(browser);
		}
		return hosts;
	}

	@Override
	public Display getDisplay() {
		return shell.getDisplay();
	}

	/**
	 * Asks for a line of text in a small window over the control's shell (or the main window),
	 * waiting until it is closed; the text when confirmed with OK, else null.
	 */
	@Override
	public String prompt(Control control, String title, String message, String initialValue) {
		if (shell.getDisplay().getThread() != Thread.currentThread()) {
			// asked from a background job (a company's migration): the window is made on the UI thread
			final String[] answer = new String[1];
			AppHost.runSync(shell.getDisplay(), () -> answer[0] = prompt(control, title, message, initialValue));
			return answer[0];
		}
		final Shell dialog = new Shell(control != null ? control.getShell() : shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(title == null ? "" : title);
		dialog.setLayout(new GridLayout(2, true));
		Label label = new Label(dialog, SWT.WRAP);
		label.setText(message == null ? "" : message);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text text = new Text(dialog, SWT.BORDER);
		text.setText(initialValue == null ? "" : initialValue);
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		textData.widthHint = 300;
		text.setLayoutData(textData);
		final String[] answer = new String[1];
		Button ok = new Button(dialog, SWT.PUSH);
		ok.setText(Messages3.getString("dialog.ok")); //$NON-NLS-1$
		ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ok.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				answer[0] = text.getText();
				dialog.close();
			}
		});
		Button cancel = new Button(dialog, SWT.PUSH);
		cancel.setText(Messages3.getString("dialog.cancel")); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancel.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				dialog.close();
			}
		});
		dialog.setDefaultButton(ok);
		dialog.pack();
		Display display = dialog.getDisplay();
		dialog.open();
		// opening runs the event loop a little: the window may already have been answered
		if (!text.isDisposed()) {
			text.selectAll();
		}
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return answer[0];
	}

	/**
	 * Shows the error in the error dialog over the control's shell (or the main window). It opens
	 * from the event loop and waits for nobody: the thread that reports it, e.g. the one running
	 * typed commands, goes on.
	 */
	@Override
	public void showError(Control control, String title, String message) {
		AppHost.runIfWidgetAlive(shell, () -> new ErrorMessageDialog(control != null && !control.isDisposed() ? control.getShell() : shell,
				new FeedbackException(title, message, true)).open());
	}

	/**
	 * Asks with a yes/no box over the main window; true for yes.
	 */
	@Override
	public boolean confirm(Control control, String title, String message) {
		if (shell.getDisplay().getThread() != Thread.currentThread()) {
			final boolean[] yes = new boolean[1];
			AppHost.runSync(shell.getDisplay(), () -> yes[0] = confirm(control, title, message));
			return yes[0];
		}
		MessageBox box = new MessageBox(control != null ? control.getShell() : shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		box.setText(title == null ? "" : title);
		box.setMessage(message == null ? "" : message);
		return box.open() == SWT.YES;
	}

	/**
	 * Replaces what the shell shows by the page: its summary as header and, below it, its view.
	 * The view becomes the page's listener; when the view goes (another page is opened, the shell
	 * is closed) the page is left. On the main window, which the browser fills, the page has a
	 * window of its own over it, so the browser stays.
	 */
	@Override
	public void openPage(Shell shell, final OverviewLeaf page) {
		if (shell == this.shell && getSelectedHost() != null) {
			if (pageShell == null || pageShell.isDisposed()) {
				pageShell = new Shell(this.shell, SWT.SHELL_TRIM);
				pageShell.setSize(this.shell.getSize());
			}
			shell = pageShell;
		}
		for (Control child : shell.getChildren()) {
			child.dispose();
		}
		shell.setLayout(new GridLayout(1, false));
		shell.setText(page.getTitle());
		createHeader(shell, page.createSummary());
		ListenerControl view = page.createView(shell);
		view.getControl().addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				page.clearListener();
				page.setActive(false);
			}
		});
		page.setListener(view);
		page.setActive(true);
		shell.layout(true, true);
		shell.setVisible(true);
		shell.forceActive();
	}

	/** The preferences window over the shell (the main window's when null). */
	@Override
	public void openSettings(Shell shell) {
		open(shell != null ? shell : this.shell, new PreferencesModel(Messages3.getString("PreferencesDialog.title"), null)); //$NON-NLS-1$
	}

	@Override
	public void open(Shell shell, PreferencesModel model) {
		new PreferencesDialog(shell, model).open();
	}

	/** The support dialog over the shell: its message and the link that writes to the support. */
	@Override
	public void open(Shell shell, SupportModel model) {
		new AbstractDialog<SupportModel>(shell, model) {
			@Override
			protected void createContents(Composite parent, SupportModel model) {
				new SupportPane(parent, model);
			}
		}.open();
	}

	/** The share-on-web dialog on the model's item, over the shell, for the selected host. */
	@Override
	public void open(Shell shell, ShareModel model) {
		new ShareOnWebDialog(shell, model.getTarget(), getSelectedHost()).open();
	}

	/** The Manage Group dialog on the model's group, over the shell. */
	@Override
	public void open(Shell shell, ManageGroupModel model) {
		new ManageGroupDialog(shell, model).open();
	}

	@Override
	public void openDialog(ManagedDialog dialog) {
		dialog.open();
	}

	/** The picture of the summary on the left, its title in bold and its text below the title. */
	private static void createHeader(Composite parent, SummaryInfo summary) {
		Composite header = new Composite(parent, SWT.NONE);
		header.setLayout(new GridLayout(2, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Label picture = new Label(header, SWT.NONE);
		picture.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 2));
		if (summary.getImage() != null) {
			try {
				final Image image = summary.getImage().createImage(parent.getDisplay());
				picture.setImage(image);
				picture.addListener(SWT.Dispose, e -> image.dispose());
			} catch (IllegalStateException e) {
				// The picture's resource can't be had; the header shows without it.
			}
		}
		Label title = new Label(header, SWT.NONE);
		title.setText(summary.getTitle() == null ? "" : summary.getTitle());
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		FontData[] data = title.getFont().getFontData();
		for (FontData fontData : data) {
			fontData.setStyle(SWT.BOLD);
		}
		final Font bold = new Font(parent.getDisplay(), data);
		title.setFont(bold);
		title.addListener(SWT.Dispose, e -> bold.dispose());
		Label text = new Label(header, SWT.WRAP);
		text.setText(summary.getText() == null ? "" : summary.getText());
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
}

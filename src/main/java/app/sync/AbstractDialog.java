package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog window on a model: the constructor builds the shell, the content (createContents and
 * the hooks it leads to) and the footer (createFooter); open shows it. OK runs onOk, start (which
 * commits the changes and saves) and reports a FeedbackException in an error dialog; Cancel runs
 * cancel. waitForClose blocks until the shell is gone, and isOk tells whether it was confirmed.
 */
public abstract class AbstractDialog<T extends DialogModel> implements DisposeListener {

	private final T model;
	/** Shows a page model's content again once it is loaded; null for other models. */
	private Runnable loadListener;
	private final int style;
	private final DialogContext<T> dialogContext;
	private final CountDownLatch closed = new CountDownLatch(1);
	private final Shell shell;
	private final Composite content;
	private final FooterPane footer;
	private volatile boolean ok;

	protected AbstractDialog(Shell parent, T model) {
		this(parent, model, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL | SWT.RESIZE);
	}

	protected AbstractDialog(Shell parent, T model, int style) {
		this.model = model;
		this.style = style;
		this.dialogContext = new DialogContext<T>(parent, model == null ? null : model.getTitle(),
				model == null ? null : model.getMessage());
		if (model != null) {
			dialogContext.setAgainText(model.getAgainText());
		}
		this.shell = createShell(parent, model, getStyle());
		onShellCreated(shell);
		shell.addDisposeListener(this);
		if (model != null) {
			model.addChangeListener(new Runnable() {
				public void run() {
					AppHost.runIfWidgetAlive(shell, new Runnable() {
						public void run() {
							onModelChanged();
						}
					});
				}
			});
		}
		shell.addListener(SWT.Activate, new Listener() {
			public void handleEvent(Event event) {
				onActivate();
			}
		});
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				onClose();
			}
		});

		content = new Composite(shell, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		content.setLayout(new GridLayout(1, false));
		createContents(content, model);
		createExtraControls(shell);
		if (model instanceof PageBase) {
			// A page loaded in the background is shown again once its content is there.
			loadListener = new Runnable() {
				public void run() {
					if (!shell.isDisposed()) {
						onActivate();
					}
				}
			};
			((PageBase) model).addLoadListener(loadListener);
		}

		footer = createFooter(shell, dialogContext);
		if (footer != null) {
			if (footer.getLayoutData() == null) {
				footer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
			}
			footer.getStatusLink().addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					onLink(event.text);
				}
			});
		}
	}

	// ---- building

	/** Creates the dialog's shell, titled after the model, with a one-column grid layout. */
	protected Shell createShell(Shell parent, T model, int style) {
		Shell created = parent != null ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		created.setLayout(layout);
		if (model != null && model.getTitle() != null) {
			created.setText(model.getTitle());
		}
		return created;
	}

	protected void onShellCreated(Shell shell) {
	}

	/** Fills the content composite; by default through buildContent. */
	protected void createContents(Composite parent, T model) {
		buildContent(parent, model);
	}

	/** By default through buildContents. */
	protected void buildContent(Composite parent, T model) {
		buildContents(parent, model);
	}

	/** By default through createContent. */
	protected void buildContents(Composite parent, T model) {
		createContent(parent, model);
	}

	/** By default through layoutPane, for a pane model; a dialog without content adds nothing. */
	protected void createContent(Composite parent, T model) {
		if (model instanceof PaneModel) {
			layoutPane(parent, (PaneModel) model);
		}
	}

	protected void layoutPane(Composite parent, PaneModel model) {
	}

	/** Controls between the content and the footer; none by default. */
	protected void createExtraControls(Composite parent) {
	}

	/** The footer; by default createFooterPane. */
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, context);
	}

	/**
	 * An OK/Cancel footer whose buttons run this dialog's okPressed and cancel; closing it closes
	 * the dialog as confirmed. It has a "do not show again" check box when the model gives its
	 * label (DialogModel.getAgainText).
	 */
	protected FooterPane createFooterPane(Shell shell, DialogContext context) {
		return new AgainFooterPane(shell, context, context != null && context.getAgainText() != null) {
			@Override
			public void okPressed() {
				AbstractDialog.this.okPressed();
			}

			@Override
			public void close() {
				ok = true;
				AbstractDialog.this.close();
			}

			@Override
			protected void onCancelClickedDefaultBehaviour() {
				try {
					cancel();
				} catch (FeedbackException e) {
					showError(e);
				}
			}
		};
	}

	// ---- showing

	/** Sizes the shell, centres it on its parent and shows it. */
	public void open() {
		shell.pack();
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds()
				: shell.getDisplay().getPrimaryMonitor().getClientArea();
		Rectangle size = shell.getBounds();
		shell.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
		shell.open();
		// opening dispatches events, which may already have closed the dialog
		if (shell.isDisposed()) {
			return;
		}
		setInitialFocus();
		onDialogOpened();
		afterOpen();
	}

	protected void setInitialFocus() {
		if (footer != null && footer.getOkButton() != null && footer.getOkButton().isEnabled()) {
			footer.getOkButton().setFocus();
		} else {
			content.setFocus();
		}
	}

	protected void onDialogOpened() {
	}

	public void afterOpen() {
	}

	public void onActivate() {
	}

	/** Called when the shell is about to close. */
	public void onClose() {
	}

	/**
	 * Returns when the shell is gone. On the UI thread it runs the event loop meanwhile; on any
	 * other thread it waits.
	 */
	public void waitForClose() {
		if (shell.isDisposed()) {
			return;
		}
		Display display = shell.getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} else {
			try {
				closed.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void close() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		if (loadListener != null) {
			((PageBase) model).removeLoadListener(loadListener);
		}
		closed.countDown();
	}

	// ---- the user's answer

	/** OK: onOk, then start; a FeedbackException is shown and leaves the dialog open. */
	protected void okPressed() {
		try {
			onOk();
			start();
		} catch (FeedbackException e) {
			showError(e);
		} catch (CancelException2 e) {
			// cancelled while starting: the dialog stays open
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected void onOk() {
	}

	/** Commits the changes, marks the dialog confirmed and saves. */
	public void start() throws InterruptedException, CancelException2, FeedbackException {
		commitChanges();
		ok = true;
		save();
	}

	/** The dialog's work has finished successfully. */
	public void onFinished() throws FeedbackException {
		ok = true;
	}

	/** Applies the selection and the changes to the model and commits them. */
	public void commitChanges() throws FeedbackException {
		applySelection();
		applyChanges();
		commit();
	}

	/** Applies the dialog's changes, as commitChanges does, without closing it. */
	public void apply() throws FeedbackException {
		commitChanges();
	}

	protected void applySelection() {
	}

	protected void applyChanges() throws FeedbackException {
	}

	/** Has the model carry out the changes (DialogModel.commit). */
	protected void commit() throws FeedbackException {
		if (model != null) {
			model.commit();
		}
	}

	/** Ends a confirmed dialog; by default it closes. */
	public void save() throws InterruptedException, FeedbackException {
		close();
	}

	protected void cancel() throws FeedbackException {
		ok = false;
		onCancel();
	}

	public void onCancel() {
		close();
	}

	public boolean isOk() {
		return ok;
	}

	// ---- updating

	protected void onModelChanged() {
		refresh();
	}

	void refresh() {
		updateView();
	}

	public void updateView() {
		updateTitle();
		if (footer != null) {
			footer.refresh();
		}
	}

	protected void updateTitle() {
		if (model != null && model.getTitle() != null && !shell.isDisposed()) {
			shell.setText(model.getTitle());
		}
	}

	/**
	 * Shows the model's check of its input (DialogModel.validate) in the status line, an empty
	 * line when the check finds nothing, then updates the buttons.
	 */
	public void updateValidationState() {
		ValidationResult result = model == null ? null : model.validate();
		if (result != null) {
			setStatus(result.getLevel(), result.getMessage());
		} else {
			setStatus(Level.VALID, null);
		}
		updateButtons();
	}

	/** Brings status line and buttons up to the model's state before the dialog is shown: a first refresh. */
	public void initialize() {
		refresh();
	}

	public void updateButtons() {
		if (footer != null) {
			footer.updateButtons();
		}
	}

	public void setStatus(Level level, String message) {
		if (footer != null) {
			footer.setStatus(level, message);
		}
	}

	/** Shows the message in the footer's status line, as setStatus does. */
	public void setMessage(Level level, String message) {
		setStatus(level, message);
	}

	/** Shows the message in the footer's status line, as setStatus does. */
	public void showMessage(Level level, String message) {
		setStatus(level, message);
	}

	/** Enables the footer's buttons as the dialog's state allows now, as updateButtons does. */
	public void refreshButtons() {
		updateButtons();
	}

	/** Shows that work runs: the message in the status line and a running progress bar. */
	protected void showProgress(String title, String message) {
		if (title != null) {
			shell.setText(title);
		}
		if (footer != null) {
			footer.getProgress().setRunning(true);
			footer.getProgress().setFailed(false);
			footer.setStatus(Level.VALID, message);
			footer.refresh();
		}
	}

	/** Shows the error's message in an error box over this dialog. */
	public void showError(FeedbackException error) {
		MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		box.setText(shell.getText());
		String message = error.getMessage();
		box.setMessage(message == null ? error.toString() : message);
		box.open();
	}

	/** A link in the status line was chosen; opens its target. */
	protected void onLink(String linkId) {
		if (linkId != null) {
			Program.launch(linkId);
		}
	}

	// ---- access

	protected int getStyle() {
		return style;
	}

	public T getModel() {
		return model;
	}

	/** The model, which also carries out the dialog's operations. */
	public T getController() {
		return model;
	}

	public DialogContext<T> getDialogContext() {
		return dialogContext;
	}

	public Shell getShell() {
		return shell;
	}

	public Control getControl() {
		return shell;
	}

	public Display getDisplay() {
		return shell.getDisplay();
	}

	public FooterPane getFooter() {
		return footer;
	}

	/** The footer with the dialog's buttons. */
	public FooterPane getButtonBar() {
		return footer;
	}

	/** The footer with the dialog's buttons. */
	public FooterPane getButtons() {
		return footer;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}
}

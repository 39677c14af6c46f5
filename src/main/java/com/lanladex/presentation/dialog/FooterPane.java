package com.lanladex.presentation.dialog;

import app.sync.DialogContext;
import app.sync.FooterProgress;
import app.sync.Level;
import app.sync.Messages3;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The bottom bar of a dialog: a status line (an SWT Link), a progress bar shown while work runs,
 * an optional help link and the buttons. customize adds the buttons; by default an OK (action)
 * and a Cancel button. OK calls okPressed and is enabled while isOkEnabled holds; Cancel calls
 * onCancelClickedDefaultBehaviour.
 */
public class FooterPane extends Composite {

	private final DialogContext context;
	private final FooterProgress progress = new FooterProgress();
	private final Link statusLink;
	private final ProgressBar progressBar;
	private Button okButton;
	private Button cancelButton;
	private final Composite buttonComposite;

	public FooterPane(Composite parent, DialogContext context) {
		super(parent, SWT.NONE);
		this.context = context;
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		setLayout(layout);

		Composite statusArea = new Composite(this, SWT.NONE);
		statusArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout statusLayout = new GridLayout(1, false);
		statusLayout.marginWidth = 0;
		statusLayout.marginHeight = 0;
		statusArea.setLayout(statusLayout);
		statusLink = new Link(statusArea, SWT.NONE);
		statusLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar = new ProgressBar(statusArea, SWT.HORIZONTAL | SWT.SMOOTH);
		GridData barData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		barData.exclude = true;
		progressBar.setLayoutData(barData);
		progressBar.setVisible(false);

		String helpLink = context == null ? null : context.getHelpLink();
		if (helpLink != null) {
			layout.numColumns++;
			final String target = helpLink;
			Link help = new Link(this, SWT.NONE);
			help.setText("<a>" + Messages3.getString("dialog.help") + "</a>");
			help.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					Program.launch(target);
				}
			});
		}

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		GridLayout buttonLayout = new GridLayout(1, true);
		buttonLayout.marginWidth = 0;
		buttonLayout.marginHeight = 0;
		buttons.setLayout(buttonLayout);
		buttonComposite = buttons;
		customize(buttons);
		GridLayout barLayout = getGridLayout(buttons);
		barLayout.numColumns = Math.max(barLayout.numColumns, buttons.getChildren().length);
		updateButtons();
	}

	/** Adds the buttons to the button bar; by default OK and Cancel. */
	protected void customize(Composite footerComp) {
		addOkButton(footerComp, Messages3.getString("dialog.ok"));
		addCancelButton(footerComp, Messages3.getString("dialog.cancel"));
	}

	/** The grid layout of a footer composite (the bar customize fills). */
	public GridLayout getGridLayout(Composite footerComp) {
		return (GridLayout) footerComp.getLayout();
	}

	/** Adds the OK (action) button to the bar, as its default button. */
	public Button addOkButton(Composite footerComp, String label) {
		okButton = addButton(footerComp, label);
		okButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				okPressed();
			}
		});
		getShell().setDefaultButton(okButton);
		return okButton;
	}

	/** Adds the Cancel button to the bar. */
	public Button addCancelButton(Composite footerComp, String label) {
		cancelButton = addButton(footerComp, label);
		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				onCancelClickedDefaultBehaviour();
			}
		});
		return cancelButton;
	}

	private Button addButton(Composite footerComp, String label) {
		Button button = new Button(footerComp, SWT.PUSH);
		button.setText(label);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
		data.widthHint = Math.max(80, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.setLayoutData(data);
		return button;
	}

	/** The composite that customize fills with the buttons. */
	public Composite getButtonComposite() {
		return buttonComposite;
	}

	public DialogContext getContext() {
		return context;
	}

	public Button getOkButton() {
		return okButton;
	}

	/** The button that carries out the dialog's action: the OK button. */
	public Button getActionButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	/** The "do not show again" check box; a plain footer has none (null), AgainFooterPane adds it. */
	public Button getAgainButton() {
		return null;
	}

	/** The status line; its anchors are reported as selection events. */
	public Link getStatusLink() {
		return statusLink;
	}

	public FooterProgress getProgress() {
		return progress;
	}

	/** Called when OK is pressed; closes the dialog's shell. */
	public void okPressed() {
		getShell().close();
	}

	/** Called when Cancel is pressed; closes the dialog's shell. */
	protected void onCancelClickedDefaultBehaviour() {
		getShell().close();
	}

	/** OK is enabled while the dialog context may be confirmed. */
	public boolean isOkEnabled() {
		return context == null || context.isConfirmEnabled();
	}

	public void updateButtons() {
		if (okButton != null && !okButton.isDisposed()) {
			okButton.setEnabled(isOkEnabled());
		}
	}

	/** Shows a status message, coloured by its level. */
	public void setStatus(Level level, String message) {
		statusLink.setText(message == null ? "" : message);
		int color = level == Level.ERROR ? SWT.COLOR_DARK_RED
				: level == Level.WARNING ? SWT.COLOR_DARK_YELLOW : SWT.COLOR_WIDGET_FOREGROUND;
		statusLink.setForeground(getDisplay().getSystemColor(color));
		layout(true, true);
	}

	/** Brings the buttons and the progress bar up to date. */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		updateButtons();
		boolean show = progress.isRunning() || progress.isFailed();
		((GridData) progressBar.getLayoutData()).exclude = !show;
		progressBar.setVisible(show);
		progressBar.setMaximum(Math.max(1, progress.getTotal()));
		progressBar.setSelection(Math.min(progress.getDone(), progressBar.getMaximum()));
		progressBar.setState(progress.isFailed() ? SWT.ERROR : SWT.NORMAL);
		layout(true, true);
	}

	/** Closes the dialog, its work done. */
	public void close() {
		getShell().close();
	}

	/** Stores what the user chose in the footer when the dialog goes away; a plain footer holds no choice. */
	public void submit() {
	}
}

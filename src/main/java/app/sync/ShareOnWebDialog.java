/*
 * Dialog that shows the web link for a share target and, unless the target is public or directly
 * shared, an editable key that goes into the link. refresh reads the target's share state and
 * picks one of three layouts, setting sharePassword and changeAllowed. okPressed then either
 * closes the dialog or runs ChangeAccessTask on a worker thread behind a busy dialog. An
 * ItemException during refresh schedules another refresh through ShareDialogRefresh.
 */
package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.share.rights.ShareOnWebDialog$1;
import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShareOnWebDialog extends AbstractDialog<ShareModel> {
	final ActionHost context;
	/**
	 * The key used to build the link; it is kept across refreshes and is null in the public state.
	 */
	SharePassword sharePassword;
	Text linkText;
	private Label statusLabel;
	private ExpandablePane keyPane;
	Text keyText;
	/**
	 * Starts true; refresh clears it in the public and direct-share states, so okPressed only
	 * closes the dialog then.
	 */
	private boolean changeAllowed = true;
	private Button changeButton;

	public ShareOnWebDialog(Shell shell, ShareTarget target, ActionHost actionHost) {
		super(shell, new ShareModel(target));
		context = actionHost;
		// Fills the status, link and key widgets from the target as soon as the dialog is built.
		refresh();
	}

	@Override
	protected Shell createShell(Shell parent, ShareModel model, int style) {
		// Clears the style bit with value 16 before the shell is created. The minimum width is 60
		// average characters plus 20: at 7 pixels per character that is 440, with a minimum height
		// of 280.
		Shell shell = super.createShell(parent, model, style & -17);
		GC gc = new GC(shell);
		int width = gc.getFontMetrics().getAverageCharWidth() * 60 + 20;
		gc.dispose();
		shell.setMinimumSize(width, 280);
		return shell;
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext ctxt) {
		AgainFooterPane footerPane = new com.lanladex.presentation.dialog.share.rights.ShareOnWebDialog$1(this, shell, ctxt);
		footerPane.setLayoutData(new GridData(4, 4, false, false));
		return footerPane;
	}

	@Override
	protected void createContent(Composite composite, ShareModel model) {
		composite.setLayout(new GridLayout(1, false));

		this.statusLabel = ButtonFactory.createLabel(composite, 64);
		GridData gridData = new GridData(4, 16777216, true, false);

		GC gc = new GC(this.statusLabel);
		gridData.widthHint = (gc.getFontMetrics().getAverageCharWidth() * 60);
		gc.dispose();

		this.statusLabel.setLayoutData(gridData);

		Composite linkComp = new Composite(composite, 0);
		gridData = new GridData(4, 4, true, false);
		gridData.verticalIndent = 10;
		linkComp.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		linkComp.setLayout(gridLayout);

		Composite refLinkComp = new Composite(linkComp, 0);
		refLinkComp.setLayoutData(new GridData(4, 16777216, true, false));
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		refLinkComp.setLayout(gridLayout);

		Label label = ButtonFactory.createLabel(refLinkComp, 0);
		label.setLayoutData(new GridData(4, 128, false, false));
		label.setFont(Fonts.getInstance().getBoldFont());
		label.setText(Messages3.getString("ShareOnWebDialog.Weblink"));

		this.linkText = ButtonFactory.createText(refLinkComp, 72);
		GridData linkTextData = new GridData(4, 4, true, true);
		GC linkTextGc = new GC(this.linkText);
		linkTextData.widthHint = (linkTextGc.getFontMetrics().getAverageCharWidth() * 80);
		linkTextGc.dispose();
		this.linkText.setLayoutData(linkTextData);

		Button copyButton = ButtonFactory.createButton(linkComp, 8388608);
		copyButton.setText(Messages3.getString("ShareOnWebDialog.Button.Copy"));
		GridData copyButtonData = new GridData(131072, 128, false, false);
		GC copyButtonGc = new GC(copyButton);
		// The copy button is at least 76 wide: a label measuring 50 keeps 76, and one measuring 90
		// gets 90.
		copyButtonData.widthHint = Math.max(76, copyButtonGc.stringExtent(copyButton.getText()).x);
		copyButtonGc.dispose();
		copyButton.setLayoutData(copyButtonData);

		copyButton.addSelectionListener(new CopyLinkListener(this));
		final PaneImages images = PaneImages.forDisplay(getDisplay());
		composite.addDisposeListener(new DisposeImagesListener(this, images));
		keyPane = new ExpandablePane(composite, images, true);
		keyPane.setTitle(Messages3.getString("ShareOnWebDialog.Change"));
		keyPane.setLayoutData(new GridData(4, 4, true, false));
		Composite keyComp = new Composite(keyPane, 0);
		keyPane.setContent(keyComp);
		keyPane.setExpanded(false);
		keyPane.addListener(17, new KeyPaneExpandListener(this));
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		keyComp.setLayout(gridLayout);

		label = ButtonFactory.createLabel(keyComp, 0);
		label.setLayoutData(new GridData(4, 16777216, false, false));
		label.setText(Messages3.getString("ShareOnWebDialog.Key"));
		label.setFont(Fonts.getInstance().getBoldFont());
		this.keyText = ButtonFactory.createText(keyComp, 2048);
		GridData privateKeyText = new GridData(16384, 16777216, false, false);
		GC keyTextGc = new GC(this.keyText);
		privateKeyText.widthHint = (keyTextGc.getFontMetrics().getAverageCharWidth() * 18);
		keyTextGc.dispose();
		this.keyText.setLayoutData(privateKeyText);
		this.keyText.addModifyListener(new KeyModifyListener(this));

		this.changeButton = ButtonFactory.createButton(composite, 8388608);
		this.changeButton.setText(Messages3.getString("ShareOnWebDialog.ChangeButton"));
		// The change button starts hidden and excluded from the grid layout, so it takes no space
		// until refresh shows it in the public or direct-share state.
		this.changeButton.setVisible(false);
		GridData internalComp = new GridData(131072, 16777216, true, false);
		internalComp.verticalIndent = 10;
		internalComp.exclude = true;
		GC changeButtonGc = new GC(copyButton);
		internalComp.widthHint = Math.max(76, changeButtonGc.stringExtent(this.changeButton.getText()).x);
		changeButtonGc.dispose();
		this.changeButton.setLayoutData(internalComp);
		this.changeButton.addSelectionListener(new ChangeButtonListener(this));
	}

	private boolean isInheritedAccess() {
		return getModel().getTarget().getShare().isInherited();
	}

	final void refresh() {
		try {
			ShareTarget target = getModel().getTarget();
			// In the public branch there is no key pane, no password in the link and no change to
			// apply, but the change button is shown; the assert expects a public share never to be
			// inherited.
			if (target.getShare().isPublic()) {
				this.statusLabel.setText(Messages3.getString("ShareOnWebDialog.Public", target.getDisplayName()));
				this.keyPane.setVisible(false);
				((GridData) this.keyPane.getLayoutData()).exclude = true;
				this.keyPane.getParent().layout();
				this.sharePassword = null;
				this.changeAllowed = false;
				assert (!isInheritedAccess());
				((GridData) this.changeButton.getLayoutData()).exclude = false;
				this.changeButton.setVisible(true);
				// Removes the footer's again button and lays out its former parent so the footer
				// closes the gap.
				Composite parent = getFooter().getAgainButton().getParent();
				getFooter().getAgainButton().dispose();
				parent.layout();
			} else {
				// For a direct share, the link uses the target's existing password, and the change
				// button shows only when the access is not inherited.
				if ((target.isShared()) && (target.getShare().isDirectShare())) {
					this.statusLabel.setText(Messages3.getString("ShareOnWebDialog.AlreadyShared", target.getDisplayName()));
					this.keyPane.setVisible(false);
					((GridData) this.keyPane.getLayoutData()).exclude = true;
					this.keyPane.getParent().layout();
					this.sharePassword = target.getSharePassword();
					this.changeAllowed = false;
					if (!isInheritedAccess()) {
						((GridData) this.changeButton.getLayoutData()).exclude = false;
						this.changeButton.setVisible(true);
					}
					Composite parent = getFooter().getAgainButton().getParent();
					getFooter().getAgainButton().dispose();
					parent.layout();
				} else {
					// The remaining cases, shared through a parent or not shared, keep the key
					// pane and changeAllowed as they are and differ only in the status text.
					if ((target.isShared()) && (!target.getShare().isDirectShare())) {
						this.statusLabel.setText(Messages3.getString("ShareOnWebDialog.SharedParent", target.getDisplayName()));
					} else {
						this.statusLabel.setText(Messages3.getString("ShareOnWebDialog.Shared", target.getDisplayName()));
					}
					// A password is created once and reused on later refreshes, so retries keep
					// the same key.
					if (this.sharePassword == null) {
						this.sharePassword = new SharePassword();
					}
					int i = this.keyText.getCaretPosition();
					this.keyText.setText(this.sharePassword.getPassword());
					// Restores the caret, clamped to the new text: a caret at 10 with an
					// 8-character password lands at 8.
					this.keyText.setSelection(Math.min(i, this.keyText.getText().length()));
				}
			}
			// The link is rebuilt in every state, with a null password in the public one.
			this.linkText.setText(target.getShare().getLink(this.sharePassword));
			getShell().pack();
		} catch (ItemException e) {
			// An ItemException while reading the target retries the whole refresh after 300
			// milliseconds on the display's thread.
			getDisplay().timerExec(300, new ShareDialogRefresh(this));
		}
	}

	@Override
	public void okPressed() {
		// When no change is allowed, OK just closes the shell. Otherwise the OK button is disabled
		// before ChangeAccessTask starts, so it cannot start a second task while the first runs.
		if (!this.changeAllowed) {
			getShell().close();
		} else {
			this.getFooter().getOkButton().setEnabled(false);
			BusyDialog busyDialog = new BusyDialog(getShell(), new ImageResource("statusbar/lock.png"), Messages3.getString("ShareDialog.ChangingAccessright"), 65536);

			Scheduler.worker.execute(new ChangeAccessTask(this, busyDialog));
		}
	}

	/**
	 * Delegates to the dialog's apply, and its FeedbackException reaches the caller.
	 */
	public static void refreshDialog(ShareOnWebDialog dialog) throws FeedbackException {
		dialog.apply();
	}
}

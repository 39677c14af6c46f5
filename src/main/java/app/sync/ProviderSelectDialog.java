/*
 * Asks the user to pick a mail provider from a read-only combo. On OK it runs an OAuth login in a
 * modal LoginDialog built from the chosen provider and the email setup model. The outcome is kept
 * in failed. isOk reports success only when the superclass reports OK and the login neither failed
 * nor threw. OAuth and SWT errors are shown in an error dialog and count as failures.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.scribe.exceptions.OAuthException;

public class ProviderSelectDialog extends AbstractDialog<EmailSetupModel> {

	private Combo providerCombo;
	/**
	 * Starts false; okPressed sets it when the login is not confirmed or throws.
	 */
	private boolean failed;

	public ProviderSelectDialog(Shell parent,
			EmailSetupModel model) {
		super(parent, model);
		getFooter().getOkButton().setText(Messages3.getString("IDialogMessages.4")); //$NON-NLS-1$
	}

	@Override
	protected void createContents(Composite pageRoot,
			EmailSetupModel model) {
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 20;
		pageRoot.setLayout(layout);

		pageRoot.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) pageRoot.getLayoutData()).widthHint = 350;
		((GridData) pageRoot.getLayoutData()).heightHint = 100;

		Label setupDone = new Label(pageRoot, SWT.WRAP);
		setupDone.setText(Messages3
				.getString("EmailServicePopup.selectProvider"));//$NON-NLS-1$
		setupDone.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		providerCombo = new Combo(pageRoot, SWT.DROP_DOWN | SWT.READ_ONLY);
		providerCombo.setFont(Fonts.getInstance().getDefaultFont());
		providerCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		providerCombo.add("Gmail");
		providerCombo.add("Yahoo! Mail");
		// Preselecting the first entry means okPressed normally sees index 0 or 1.
		providerCombo.select(0);
	}

	@Override
	protected void okPressed() {
		try {
			MailProvider provider = null;
			// Index 0 maps to Gmail and index 1 to Yahoo! Mail, matching the add order above. Any
			// other index leaves provider null.
			if (providerCombo.getSelectionIndex() == 0)
				provider = new GmailProvider();
			else if (providerCombo.getSelectionIndex() == 1)
				provider = new YahooMailProvider();
			LoginDialog niceDialog = new LoginDialog(getShell(),
					new OAuthLoginModel(provider, getModel()));
			niceDialog.open();
			// Blocks until the login dialog closes so its result can be read.
			niceDialog.waitForClose();
			// A login dialog closed without OK counts as failed.
			this.failed = !niceDialog.isOk();
		} catch (OAuthException e) {
			ErrorMessageDialog dialog = new ErrorMessageDialog(getControl()
					.getShell(),
					new FeedbackException(Messages3
							.getString("EmailServicePopup.oauthError"), e));
			dialog.open();
			dialog.waitForClose();
			this.failed = true;
		} catch (SWTError e) {
			// Unlike the OAuth case, the SWT error itself is not attached to the feedback shown.
			ErrorMessageDialog dialog = new ErrorMessageDialog(getControl()
					.getShell(),
					new FeedbackException(Messages3
							.getString("EmailServicePopup.swtError"), false));
			dialog.open();
			dialog.waitForClose();
			this.failed = true;
		}
	}

    @Override
    public boolean isOk() {
        if (super.isOk())
            if (!this.failed)
                return true;
        return false;
    }

}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The e-mail row: a check box that is checked while an e-mail account is connected; checking it
 * connects one (EmailCheckListener).
 */
public class EmailPane {

	final Shell shell;
	private final Button checkButton;
	private final EmailSetupModel controller;

	public EmailPane(Composite parent, EmailSetupModel controller) {
		this.shell = parent.getShell();
		this.controller = controller;
		checkButton = ButtonFactory.createCheckbox(parent, SWT.CHECK);
		checkButton.setText(Messages3.getString("EmailServicePopup.check")); //$NON-NLS-1$
		checkButton.setSelection(controller.hasEmail());
		checkButton.addSelectionListener(new EmailCheckListener(this));
	}

	static Button getCheckButton(EmailPane pane) {
		return pane.checkButton;
	}

	static EmailSetupModel getController(EmailPane pane) {
		return pane.controller;
	}
}

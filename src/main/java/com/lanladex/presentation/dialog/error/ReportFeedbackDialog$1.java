package com.lanladex.presentation.dialog.error;

import app.sync.DialogContext;
import app.sync.ErrorReportDialog;
import app.sync.Messages3;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The error report dialog's footer: Send marks the report to be sent and closes the dialog, Cancel
 * closes it unsent. submit copies the user's description into the report.
 */
public class ReportFeedbackDialog$1 extends FooterPane {

	private final ErrorReportDialog dialog;

	public ReportFeedbackDialog$1(ErrorReportDialog dialog, Composite parent, DialogContext context) {
		super(parent, context);
		this.dialog = dialog;
	}

	@Override
	protected void customize(Composite footerComp) {
		addOkButton(footerComp, Messages3.getString("ReportErrorDialog.Send"));
		addCancelButton(footerComp, Messages3.getString("dialog.cancel"));
	}

	@Override
	public void okPressed() {
		ErrorReportDialog.getReport(dialog).setSend(true);
		getShell().close();
	}

	@Override
	public void submit() {
		Text description = ErrorReportDialog.getDescriptionText(dialog);
		if (description != null && !description.isDisposed()) {
			ErrorReportDialog.getReport(dialog).setDescription(description.getText());
		}
	}
}

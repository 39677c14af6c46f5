/*
 * Builds a resizable report dialog: a bold title, a hint, an editable description box and a
 * read-only box with the report's detail message. A footer built with this dialog and the report's
 * context sits below them. Disposing the content pane, which happens when the shell is disposed,
 * submits the footer and the report and frees the bold font. The static getters expose the report
 * and the description text to other classes.
 */
package app.sync;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.error.ReportFeedbackDialog$1;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ErrorReportDialog implements DisposeListener {

    /**
     * The footer is created after the content so that it sits below it in the shell's one-column
     * grid.
     */
    public ErrorReportDialog(Shell parent, ReportErrorFacade report) {
        this.report = report;
        this.shell = createShell(parent, getStyle());
        ShellHelper.apply(this.shell);
        createContent(this.shell);
        ButtonFactory.setupShell(shell);
        footer = createFooter(this.shell, report.getDialogContext());
    }

    private int getStyle() {
        return SWT.DIALOG_TRIM | SWT.RESIZE;
    }

    /**
     * Runs once the content pane is disposed. The footer is submitted before the report.
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {
        footer.submit();
        getReportData().submit();
        boldFont.dispose();
    }

    /**
     * Zero margins and spacing let the content and footer reach the shell edges; the content pane
     * adds its own 14 px margins.
     */
    private Shell createShell(Shell owner, int style) {
        shell = new Shell(owner, style);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.setText(Messages3.getString("ReportErrorDialog.Report"));
        return shell;
    }

    private Composite createContent(Shell shell) {
        Composite content = new Composite(shell, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) content.getLayoutData()).widthHint = 450;
        buildContent(content);
        ((GridLayout) content.getLayout()).marginTop = 14;
        ((GridLayout) content.getLayout()).marginWidth = 14;
        return content;
    }

    private FooterPane createFooter(Shell parent, DialogContext context) {
        FooterPane footer = new ReportFeedbackDialog$1(this, parent, context);
        footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return footer;
    }

    /**
     * Packs to the preferred size, with the content's width hint of 450, and centers the shell
     * before showing it.
     */
    public void open() {
        shell.pack();
        ButtonFactory.centerShell(shell);
        shell.open();
    }

    private ReportErrorFacade getReportData() {
        return report;
    }

    private Shell shell;
    private FooterPane footer;
    private Text descriptionText;
    private Font boldFont;
    private ReportErrorFacade report;

    private void buildContent(Composite contentPane) {
        contentPane.setLayout(new GridLayout(1, false));
        Label title = ButtonFactory.createLabel(contentPane, Messages3.getString("ReportErrorDialog.SendReport"));
        // The bold font is created here and shared by the three headings; widgetDisposed frees it.
        boldFont = ButtonFactory.createBoldFont(title, 0, SWT.BOLD);
        title.setFont(boldFont);
        // Registering on the content pane ties the submission to the dialog's teardown.
        contentPane.addDisposeListener(this);
        addSpacer(contentPane);
        Label hintLabel = ButtonFactory.createLabel(contentPane, SWT.WRAP);
        hintLabel.setText(Messages3.getString("ReportErrorDialog.ReportError"));
        hintLabel.setLayoutData(createHorizontalData());
        addSpacer(contentPane);
        Label descriptionLabel = ButtonFactory.createLabel(contentPane, Messages3.getString("ReportErrorDialog.Description"));
        descriptionLabel.setFont(boldFont);
        descriptionText = ButtonFactory.createText(contentPane, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
        GridData data = createHorizontalData();
        // Height hints size the boxes in text lines: three for the description and six for the
        // details.
        data.heightHint = descriptionText.getLineHeight() * 3;
        descriptionText.setLayoutData(data);
        addSpacer(contentPane);
        Label details = ButtonFactory.createLabel(contentPane, Messages3.getString("ReportErrorDialog.ReportDetails"));
        details.setFont(boldFont);
        Text detailText = ButtonFactory.createText(contentPane, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
        GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
        textData.heightHint = detailText.getLineHeight() * 6;
        detailText.setLayoutData(textData);
        detailText.setText(getReportData().getDetailMessage());
    }

    private GridData createHorizontalData() {
        return new GridData(SWT.FILL, SWT.FILL, true, false);
    }

    /**
     * Spacers are 3 px high.
     */
    private Label addSpacer(Composite contentPane) {
        final Label spacer = ButtonFactory.createSpacer(contentPane, false);
        ((GridData) spacer.getLayoutData()).heightHint = 3;
        return spacer;
    }

    public static ReportErrorFacade getReport(ErrorReportDialog dialog) {
        return dialog.report;
    }

    public static Text getDescriptionText(ErrorReportDialog dialog) {
        return dialog.descriptionText;
    }
}

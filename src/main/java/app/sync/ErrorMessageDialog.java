/*
 * Shows a FeedbackException or ErrorInfo as an information icon beside a read-only, wrapping
 * message, in a resizable shell with a 400 by 140 minimum size. Links in the text open either a
 * proxy dialog or an error report dialog, and OK stores the footer's ignore choice in the model.
 * Every constructor ends by asking the FileBrowser service, when one is registered, to refresh
 * from preferences.
 */
package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ErrorMessageDialog extends AbstractDialog<ErrorInfo> {

    public ErrorMessageDialog(Shell sh, FeedbackException problem) {
        this(sh, new ErrorInfo(problem));
    }

    /**
     * Unlike the ErrorInfo constructors, passes the style on unchanged instead of adding RESIZE,
     * TITLE and BORDER, and does not set the message text itself.
     */
    public ErrorMessageDialog(Shell sh, FeedbackException problem, int style) {
        super(sh, new ErrorInfo(problem), style);
        this.style = style;
        refreshFromPrefs();
    }

    private void refreshFromPrefs() {
        final FileBrowser browser = AppHost.getService(FileBrowser.class);
        if (browser != null) {
            browser.refreshFromPrefs();
        }
    }

    public ErrorMessageDialog(Shell sh, ErrorInfo info) {
        this(sh, info, 0);
    }

    @Override
    protected Shell createShell(Shell sh, ErrorInfo model, int style) {
        final Shell shell = super.createShell(sh, model, style);
        shell.setMinimumSize(400, 140);
        return shell;
    }

    public ErrorMessageDialog(Shell sh, ErrorInfo info, int style) {
        super(sh, info, style | SWT.RESIZE | SWT.TITLE | SWT.BORDER);
        this.style = style;
        messageText.setText(info.getMessageText());
        refreshFromPrefs();
    }

    /**
     * Uses a two-column grid of icon and text. The text takes the parent's background so it reads
     * like a label while still scrolling.
     */
    @Override
    protected void buildContent(Composite parent, ErrorInfo model) {
        ((GridData) parent.getLayoutData()).minimumHeight = 84;
        ((GridData) parent.getLayoutData()).widthHint = 450;
        parent.setLayout(new GridLayout(2, false));
        Image image = parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
        Label imgPlaceholder = ButtonFactory.createIconLabel(parent, image);
        imgPlaceholder.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        messageText = ButtonFactory.createText(parent, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
        messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        messageText.setText(getModel().getMessageText());
        ((GridData) messageText.getLayoutData()).horizontalIndent = 10;
        messageText.setBackground(parent.getBackground());
    }

    @Override
    protected void onLink(String linkId) {
        // Any link id other than proxy opens the error report dialog.
        if ("proxy".equals(linkId)) {
            ProxySettings settings = getModel().getProxySettings();
            new ProxyDialog(getShell(), settings).open();
        } else {
            new ErrorReportDialog(getShell(), getModel().getReport()).open();
        }
    }

    @Override
    protected void onShellCreated(Shell shell) {

    }

    @Override
    protected void onDialogOpened() {

    }

    /**
     * Image mode 2 defers to the superclass. Otherwise an unset style of 0 becomes BORDER, TITLE
     * and RESIZE, and any other style gets RESIZE added.
     */
    @Override
    protected int getStyle() {
        if (AppHost.getService(ImageSupportSettings.class).getImageMode() == 2) {
            return super.getStyle();
        }
        if (style == 0) {
            return SWT.BORDER | SWT.TITLE | SWT.RESIZE;
        }
        return style | SWT.RESIZE;
    }

    @Override
    protected void onOk() {
        // Assumes the footer is an AgainFooterPane.
        getModel().setIgnore(((AgainFooterPane) getFooter()).isIgnore());
    }

    public Text messageText;
    private int style = 0;

    /**
     * Refreshes both the message text and the footer from the model.
     */
    @Override
    public void updateView() {
        messageText.setText(getModel().getMessageText());
        getFooter().refresh();
    }
}

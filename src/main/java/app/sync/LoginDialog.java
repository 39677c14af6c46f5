/*
 * Shows a login page in an embedded browser with JavaScript enabled, under a centered hint label.
 * The dialog is sized by hints of 950 by 650, with a minimum of 580 by 550. A progress listener
 * and LoginRedirectListener watch the browser, and AuthRunnable is handed to the scheduler to
 * drive it. showError is the route back to the dialog for failures.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shell controller dialog for providing user login information.
 */
public class LoginDialog extends AbstractDialog<LoginModel> {

    public LoginDialog(Shell parent, LoginModel model) {
        super(parent, model);
    }

    @Override
    protected void buildContent(Composite contentPane, LoginModel model) {
        contentPane.setLayout(new GridLayout(1, false));
        GridData cpData = (GridData) contentPane.getLayoutData();
        cpData.minimumHeight = 550;
        cpData.minimumWidth = 580;
        cpData.widthHint = 950;
        cpData.heightHint = 650;
        hintLabel = ButtonFactory.createLabel(contentPane, SWT.NONE);
        hintLabel.setText(Messages3.getString("LoginFacade.13"));
        GridData labelData = new GridData(SWT.CENTER, SWT.FILL, true, false);
        labelData.verticalIndent = 5;
        hintLabel.setLayoutData(labelData);
        Browser browser = new Browser(contentPane, SWT.NONE);
        browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        browser.setJavascriptEnabled(true);
        browser.addProgressListener(new BrowserProgressListener(this, contentPane));
        browser.addLocationListener(new LoginRedirectListener(this));
        final Runnable runnable = new AuthRunnable(this, browser);
        // The authentication work is queued on the scheduler rather than run during content
        // building.
        Scheduler.instance.execute(runnable);
    }

    /**
     * The error task runs only while the dialog's control is still alive.
     */
    final void showError(final Throwable cause) {
        final ShowOAuthErrorTask task = new ShowOAuthErrorTask(this, cause);
        AppHost.runIfWidgetAlive(getControl(), task);
    }
    Label hintLabel;
}

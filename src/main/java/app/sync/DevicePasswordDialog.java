/*
 * Builds a form with a header, a username field and two masked password fields, and writes the
 * credentials into the TransferStats model when changes are applied. The result field records how
 * the dialog ended: applyChanges sets 0 after a save, and cancel sets 1.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Prompts the user for username and password to access a device.
 */
public class DevicePasswordDialog extends AbstractDialog<TransferStats>
{

    private Text    usernameField;

    private Text    passwordField;

    private Text    retypeField;

    private int     result;

    /**
     * Creates a new dialog for the given credentials model.
     * @param parentShell the parent shell.
     * @param model the model with credentials.
     */
    public DevicePasswordDialog(Shell parentShell, TransferStats model)
    {
        super(parentShell, model, SWT.TITLE | SWT.CLOSE);
        // Stays 2 when the dialog closes through neither applyChanges nor cancel.
        result = 2;
    }

    protected Shell createShell(Shell parentShell, TransferStats model,
            int style)
    {
        Shell shell = super.createShell(parentShell, model, style);
        // Width and height in pixels.
        shell.setMinimumSize(400, 140);
        return shell;
    }

    protected void buildContents(final Composite composite,
            TransferStats model)
    {
        // Two columns, so each label sits to the left of its field.
        composite.setLayout(new GridLayout(2, false));

        String text;
        if (model.isUsernameEditable())
            text = Messages3.getString(
                    "DevicePasswordDialog.headerEditableUsername"
                    , model.getDisplayName());
        else
            text = Messages3.getString(
                    "DevicePasswordDialog.header", model.getDisplayName());

        ButtonFactory.createLabel(composite, text, 1, 2, false);

        ((GridData) ButtonFactory.createLabel(composite, Messages3
                .getString("DevicePasswordDialog.name"), 1, 1, false)
                .getLayoutData()).verticalIndent = 15;

        usernameField = ButtonFactory.createText(composite, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.verticalIndent = 15;
        usernameField.setLayoutData(data);
        // When the username is not editable, the field still shows it but is disabled, and
        // applyChanges skips copying it back.
        usernameField.setEnabled(model.isUsernameEditable());
        usernameField.setText(model.getUsername());

        ButtonFactory.createLabel(composite, Messages3
                .getString("DevicePasswordDialog.password"), 1, 1, false);

        passwordField = ButtonFactory.createText(composite, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        passwordField.setLayoutData(data);
        passwordField.setEchoChar('*');

        ButtonFactory.createLabel(composite, Messages3
                .getString("DevicePasswordDialog.retypepassword"), 1, 1, false);

        retypeField = ButtonFactory.createText(composite, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        retypeField.setLayoutData(data);
        retypeField.setEchoChar('*');
    }

    protected void setInitialFocus()
    {
        // Focus starts in the password field, not the username field.
        passwordField.forceFocus();
    }

    protected void applyChanges() throws FeedbackException
    {
        // check if the passwords are equal
        if (!passwordField.getText().equals(retypeField.getText()))
        {
            // Thrown before the model is touched, so nothing is stored and result keeps its value.
            // For example, "abc" and "abd" fail, while two empty fields are equal and let an empty
            // password through.
            throw new FeedbackException(Messages3.getString(
                    "DevicePasswordDialog.error.notequal"), false);
        }

        // store the credentials in the model
        if (getModel().isUsernameEditable())
            getModel().setUsername(usernameField.getText());
        getModel().setPassword(passwordField.getText());
        // result becomes 0 only after save returns, so if save throws it is left unchanged.
        getModel().save();
        result = 0;
    }

    protected void cancel() throws FeedbackException
    {
        // If the superclass cancel throws, result stays unchanged.
        super.cancel();
        result = 1;
    }

    /**
     * Returns 0 if the credentials were saved, 1 if the dialog
     * was cancelled and 2 otherwise.
     */
    public int getResult()
    {
        return result;
    }

}

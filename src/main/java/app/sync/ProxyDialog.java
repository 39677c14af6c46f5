package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the HTTP proxy settings: whether to use a proxy, its host, port, user and password. OK
 * stores them (ProxySettings.configure saves them); a port that is not a number in 1..65535 is
 * refused with a message and the dialog stays open. Where no proxy is allowed the fields are
 * read-only.
 */
public class ProxyDialog {

	private final ProxySettings settings;
	private final Shell shell;
	private final Button useProxy;
	private final Text host;
	private final Text port;
	private final Text user;
	private final Text password;
	private final Label status;

	public ProxyDialog(Shell parent, ProxySettings settings) {
		this.settings = settings;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		shell.setText(Messages3.getString("ProxyDialog.Title"));
		shell.setLayout(new GridLayout(2, false));
		ShellHelper.apply(shell);

		useProxy = new Button(shell, SWT.CHECK);
		useProxy.setText(Messages3.getString("ProxyDialog.UseProxy"));
		useProxy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		useProxy.setSelection(settings.isProxyEnabled());
		host = addField("ProxyDialog.Host", settings.getProxyHost(), SWT.BORDER);
		port = addField("ProxyDialog.Port", settings.getProxyPort() == 0 ? "" : Integer.toString(settings.getProxyPort()), SWT.BORDER);
		user = addField("ProxyDialog.User", settings.getProxyUser(), SWT.BORDER);
		password = addField("ProxyDialog.Password", settings.getProxyPassword(), SWT.BORDER | SWT.PASSWORD);
		status = new Label(shell, SWT.WRAP);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		status.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		buttons.setLayout(new GridLayout(2, true));
		Button ok = new Button(buttons, SWT.PUSH);
		ok.setText(Messages3.getString("dialog.ok"));
		ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText(Messages3.getString("dialog.cancel"));
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		shell.setDefaultButton(ok);

		boolean allowed = settings.isProxyAllowed();
		useProxy.setEnabled(allowed);
		useProxy.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateFields();
			}
		});
		ok.setEnabled(allowed);
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				okPressed();
			}
		});
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		updateFields();
	}

	private Text addField(String labelKey, String value, int style) {
		Label label = new Label(shell, SWT.NONE);
		label.setText(Messages3.getString(labelKey));
		Text text = new Text(shell, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		((GridData) text.getLayoutData()).widthHint = 220;
		text.setText(value == null ? "" : value);
		return text;
	}

	private void updateFields() {
		boolean enabled = settings.isProxyAllowed() && useProxy.getSelection();
		host.setEnabled(enabled);
		port.setEnabled(enabled);
		user.setEnabled(enabled);
		password.setEnabled(enabled);
	}

	/** Stores the settings and closes, or shows why they cannot be stored. */
	void okPressed() {
		boolean use = useProxy.getSelection();
		int portNumber = 0;
		if (use) {
			portNumber = parsePort(port.getText());
			if (host.getText().trim().length() == 0 || portNumber == 0) {
				status.setText(Messages3.getString("ProxyDialog.InvalidAddress"));
				shell.layout(true, true);
				return;
			}
		}
		String userName = user.getText().trim();
		settings.configure(use, host.getText().trim(), portNumber, userName.length() == 0 ? null : userName,
				password.getText().length() == 0 ? null : password.getText());
		shell.close();
	}

	/** The port, or 0 where the text is not a number in 1..65535. */
	static int parsePort(String text) {
		try {
			int value = Integer.parseInt(text.trim());
			return value > 0 && value <= 0xFFFF ? value : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void open() {
		shell.pack();
		ButtonFactory.centerShell(shell);
		shell.open();
	}

	public Shell getShell() {
		return shell;
	}
}

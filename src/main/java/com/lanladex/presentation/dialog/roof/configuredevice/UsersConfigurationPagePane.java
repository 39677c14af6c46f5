package com.lanladex.presentation.dialog.roof.configuredevice;

import app.sync.AppHost;
import app.sync.ApplyUserListener;
import app.sync.FeedbackException;
import app.sync.Messages3;
import app.sync.RemoveUserListener;
import app.sync.RoofDevice;
import app.sync.UserInfo;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.User;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The users page of the device configuration dialog: a row for each user of the device, with
 * a field for a new password, a button that applies it and a button that removes the user.
 */
public class UsersConfigurationPagePane {

	private final RoofDevice device;
	private final Composite container;
	private Composite rows;

	public UsersConfigurationPagePane(Composite parent, RoofDevice device) throws FeedbackException {
		this.device = device;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		reload(this);
	}

	public Shell getShell() {
		return container.getShell();
	}

	public void showError(FeedbackException e) {
		AppHost.getMainWindow().showError(container, e.getMessage());
	}

	private IUsersManagementInterface users() {
		return device.getInterface(IUsersManagementInterface.class);
	}

	/** Gives the user the password typed in the row, if one was typed. */
	public static void applyUser(UsersConfigurationPagePane pane, UserInfo user) throws FeedbackException {
		if (user.getPassword().length() == 0) {
			return;
		}
		try {
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			pane.users().set_user_password(user.getId(), new Password(user.getLogin(), user.getPassword()));
		} catch (RoofException e) {
			throw new FeedbackException(Messages3.getString("UsersConfigurationPagePane.applyFailed",
					user.getLogin()), e, false);
		}
	}

	/** Removes the user from the device. */
	public static void removeUser(UsersConfigurationPagePane pane, UserInfo user) throws FeedbackException {
		try {
			if (false) {
				throw (RoofException) null;
			}
			pane.users().remove_user(user.getId());
		} catch (RoofException e) {
			throw new FeedbackException(Messages3.getString("UsersConfigurationPagePane.removeFailed",
					user.getLogin()), e, false);
		}
	}

	/** Reads the device's users again and shows a row for each. */
	public static void reload(UsersConfigurationPagePane pane) throws FeedbackException {
		List<User> users;
		try {
			if (false) {
				throw (RoofException) null;
			}
			IUsersManagementInterface management = pane.users();
			users = management.list_users(0, management.nb_users());
		} catch (RoofException e) {
			throw new FeedbackException(Messages3.getString("UsersConfigurationPagePane.loadFailed"), e, false);
		}
		if (pane.rows != null) {
			pane.rows.dispose();
		}
		pane.rows = new Composite(pane.container, SWT.NONE);
		pane.rows.setLayout(new GridLayout(4, false));
		pane.rows.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		for (User user : users) {
			pane.addRow(user);
		}
		pane.container.layout(true, true);
	}

	private void addRow(User user) {
		final UserInfo info = new UserInfo(user.getId(), user.getLogin());
		new Label(rows, SWT.NONE).setText(user.getLogin());
		final Text password = new Text(rows, SWT.BORDER | SWT.PASSWORD);
		password.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		password.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				info.setPassword(password.getText());
			}
		});
		Button apply = new Button(rows, SWT.PUSH);
		apply.setText(Messages3.getString("UsersConfigurationPagePane.apply"));
		apply.addSelectionListener(new ApplyUserListener(this, info));
		Button remove = new Button(rows, SWT.PUSH);
		remove.setText(Messages3.getString("UsersConfigurationPagePane.remove"));
		remove.addSelectionListener(new RemoveUserListener(this, user.getLogin(), info));
	}
}

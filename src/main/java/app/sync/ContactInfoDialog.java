package app.sync;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows what the session knows of a contact (AddFriendDialog.showDialog): the name shown and the
 * name the user logged in with, in an information box over the program's window.
 */
public class ContactInfoDialog {

	private final Fragment contact;

	/** The session is the one the contact is seen in; the contact's element tells all shown. */
	public ContactInfoDialog(Session2 session, Fragment contact) {
		this.contact = contact;
	}

	/**
	 * Shows the box on the display's thread; with wait, returns once it was closed.
	 *
	 * @throws InterruptedException if interrupted while waiting
	 */
	public void show(boolean wait) throws InterruptedException {
		final CountDownLatch closed = new CountDownLatch(1);
		Display display = Display.getDefault();
		Runnable box = new Runnable() {
			public void run() {
				Shell parent = DialogHost.getParentShell();
				Shell owner = parent != null ? parent : new Shell(Display.getCurrent());
				try {
					MessageBox message = new MessageBox(owner, SWT.ICON_INFORMATION | SWT.OK);
					message.setText(contact.getDisplayName());
					message.setMessage(getText());
					message.open();
				} finally {
					if (owner != parent) {
						owner.dispose();
					}
					closed.countDown();
				}
			}
		};
		if (display.getThread() == Thread.currentThread()) {
			box.run();
		} else {
			display.asyncExec(box);
			if (wait) {
				closed.await();
			}
		}
	}

	private String getText() {
		String text = contact.getDisplayName();
		try {
			text += "\n" + contact.getUserName();
		} catch (ItemException e) {
			// the user name shows once the contact's element has loaded
		}
		return text;
	}
}

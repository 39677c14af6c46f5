package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.Test;

/**
 * The share-on-web dialog as the main window opens it (needs a display; CI runs it under Xvfb): an
 * item not yet shared gets a generated key in its link; a key the user types replaces it, and OK
 * shares the item with that key.
 */
class ShareOnWebDialogTest {

	@Test
	void typedKeyIsSharedOnOk() throws Exception {
		Display display = Display.getDefault();
		AppHost.getInstance();
		Shell owner = new Shell(display);
		final SharePassword[] shared = new SharePassword[1];
		final WebShare share = new WebShare() {
			public boolean isPublic() {
				return false;
			}

			public boolean isDirectShare() {
				return false;
			}

			public boolean isInherited() {
				return false;
			}

			public String getLink(SharePassword password) {
				return "https://127.0.0.1/share/docs" + (password == null ? "" : "#" + password.getPassword());
			}
		};
		ShareTarget target = new ShareTarget() {
			public String getDisplayName() {
				return "docs";
			}

			public boolean isShared() {
				return false;
			}

			public WebShare getShare() {
				return share;
			}

			public SharePassword getSharePassword() {
				return shared[0];
			}

			public void share(SharePassword password) {
				shared[0] = password;
			}
		};
		int before = display.getShells().length;
		new MainWindow(owner, null).open(owner, new ShareModel(target));
		Shell shell = display.getShells()[before];
		ShareOnWebDialog dialog = null;
		for (Listener listener : shell.getListeners(SWT.Dispose)) {
			if (listener instanceof TypedListener && ((TypedListener) listener).getEventListener() instanceof ShareOnWebDialog) {
				dialog = (ShareOnWebDialog) ((TypedListener) listener).getEventListener();
			}
		}

		String generated = dialog.keyText.getText();
		assertEquals(8, generated.length());
		assertEquals("https://127.0.0.1/share/docs#" + generated, dialog.linkText.getText());

		dialog.keyText.setText("secret42");
		assertEquals("https://127.0.0.1/share/docs#secret42", dialog.linkText.getText());

		dialog.getFooter().getOkButton().notifyListeners(SWT.Selection, new Event());
		long end = System.currentTimeMillis() + 5000;
		while (!shell.isDisposed() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(shell.isDisposed());
		assertEquals("secret42", shared[0].getPassword());
		owner.dispose();
	}
}

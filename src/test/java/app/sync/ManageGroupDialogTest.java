package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The Manage Group dialog as the main window opens it (needs a display; CI runs it under Xvfb):
 * asking members to invite also lets them write, enabling the access link makes one, and OK saves
 * both to the group and closes the dialog. The access tab's new-link button asks for the link's key,
 * refuses an empty one and makes the link from the key given.
 */
class ManageGroupDialogTest {

	@Test
	void rolesAndLinkAreSavedOnOk() throws Exception {
		Display display = Display.getDefault();
		AppHost.getInstance();
		Shell owner = new Shell(display);
		final int[] saved = new int[1];
		GroupModel group = new GroupModel("Team", null) {
			public boolean isEditable() {
				return true;
			}

			public void saveChanges() {
				saved[0]++;
			}

			public void accept(boolean first, boolean second, boolean overwrite) {
			}
		};
		int before = display.getShells().length;
		MainWindow window = new MainWindow(owner, null);
		AppHost.getInstance().setMainWindow(window);
		window.open(owner, new ManageGroupModel("Team", null, group, null));
		Shell shell = display.getShells()[before];

		List<Button> checks = new ArrayList<Button>();
		collectChecks(shell, checks);
		// The roles tab: write, invite; the access tab: enable the link.
		Button write = checks.get(0);
		Button invite = checks.get(1);
		Button link = checks.get(2);
		click(invite);
		assertTrue(write.getSelection());
		click(link);

		Button ok = (Button) shell.getDefaultButton();
		click(ok);
		long end = System.currentTimeMillis() + 5000;
		while (!shell.isDisposed() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(shell.isDisposed());
		assertEquals(1, saved[0]);
		assertTrue(group.isMembersWrite());
		assertTrue(group.isMembersInvite());
		assertTrue(group.isLinkEnabled() && group.hasLink());
		assertFalse(group.getLink().isEmpty());
		owner.dispose();
	}

	@Test
	void newSecretLinkTakesTheKeyGiven() throws Exception {
		final Display display = Display.getDefault();
		AppHost.getInstance();
		Shell owner = new Shell(display);
		GroupModel group = new GroupModel("Team", null) {
			public boolean isEditable() {
				return true;
			}

			public void saveChanges() {
			}

			public void accept(boolean first, boolean second, boolean overwrite) {
			}
		};
		MainWindow window = new MainWindow(owner, null);
		AppHost.getInstance().setMainWindow(window);
		window.open(owner, new ManageGroupModel("Team", null, group, null));
		final Shell shell = owner.getShells()[owner.getShells().length - 1];
		final List<String> statuses = new ArrayList<String>();
		display.timerExec(200, new Runnable() {
			public void run() {
				Shell add = shell.getShells()[shell.getShells().length - 1];
				Text key = texts(add).get(0);
				key.setText("");
				click((Button) add.getDefaultButton());
				statuses.add(String.valueOf(add.isDisposed()));
				key.setText("team2027");
				click((Button) add.getDefaultButton());
				statuses.add(String.valueOf(add.isDisposed()));
			}
		});
		click(button(shell, "CreateGroupDialog.Private.SecretWeblink"));
		assertEquals(Arrays.asList("false", "true"), statuses);
		assertEquals(ServerConfig.SHARED_PREFIX + "team2027", group.getLink());
		owner.dispose();
	}

	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = button((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<Text> texts(Composite parent) {
		List<Text> found = new ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				found.add((Text) child);
			}
			if (child instanceof Composite) {
				found.addAll(texts((Composite) child));
			}
		}
		return found;
	}

	private static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void collectChecks(Composite parent, List<Button> checks) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && (child.getStyle() & SWT.CHECK) != 0) {
				checks.add((Button) child);
			}
			if (child instanceof Composite) {
				collectChecks((Composite) child, checks);
			}
		}
	}
}

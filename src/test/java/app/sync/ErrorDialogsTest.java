package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The error dialog and the report it offers (needs a display; CI runs it under Xvfb): the error's
 * text is shown, its report link opens the report dialog, Send mails the report with the user's
 * description and the error, and Cancel sends nothing.
 */
class ErrorDialogsTest {

	private static Display display;
	private static final List<String> opened = new ArrayList<String>();

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
		ServiceRegistry registry = new ServiceRegistry();
		registry.register(ImageSupportSettings.class, new ImageSupportSettings());
		registry.register(FileBrowser.class, new FileBrowser() {
			@Override
			public void openUrl(Display d, String url, boolean escape) {
				opened.add(url);
			}
		});
		AppHost.getInstance().setRegistry(registry);
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	void reportIsMailedOnlyWhenSent() throws Exception {
		Shell owner = new Shell(display);
		ErrorMessageDialog dialog = new ErrorMessageDialog(owner, new FeedbackException("Disk full"));
		dialog.open();
		assertEquals("Disk full", dialog.messageText.getText());

		// Cancel: the report goes nowhere.
		Shell report = openReport(owner, dialog);
		button(report, 1).notifyListeners(SWT.Selection, new Event());
		assertTrue(report.isDisposed());
		assertTrue(opened.isEmpty());

		// Send: one mail with the description and the error.
		report = openReport(owner, dialog);
		Text description = texts(report).get(0);
		description.setText("It happened while saving");
		button(report, 0).notifyListeners(SWT.Selection, new Event());
		assertTrue(report.isDisposed());
		assertEquals(1, opened.size());
		String mail = opened.get(0);
		assertTrue(mail.startsWith("mailto:" + ReportErrorFacade.SUPPORT_ADDRESS + "?subject="), mail);
		assertTrue(mail.contains("It%20happened%20while%20saving"), mail);
		assertTrue(mail.contains("Disk%20full"), mail);
		owner.dispose();
	}

	/** Follows the dialog's report link, as a click on it does, and returns the report's shell. */
	private static Shell openReport(Shell owner, ErrorMessageDialog dialog) {
		Set<Shell> before = new HashSet<Shell>(Arrays.asList(owner.getShells()));
		dialog.onLink(null);
		for (Shell shell : owner.getShells()) {
			if (!before.contains(shell) && shell.getParent() == dialog.getShell()) {
				return shell;
			}
		}
		for (Shell shell : dialog.getShell().getShells()) {
			if (!before.contains(shell)) {
				return shell;
			}
		}
		throw new AssertionError("no report dialog opened");
	}

	private static List<Text> texts(Composite parent) {
		List<Text> found = new ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text && (child.getStyle() & SWT.READ_ONLY) == 0) {
				found.add((Text) child);
			} else if (child instanceof Composite) {
				found.addAll(texts((Composite) child));
			}
		}
		return found;
	}

	/** The index-th push button of the shell (0: Send, 1: Cancel). */
	private static Button button(Shell shell, int index) {
		List<Button> buttons = new ArrayList<Button>();
		collectButtons(shell, buttons);
		assertNotNull(buttons.get(index));
		assertFalse(buttons.isEmpty());
		return buttons.get(index);
	}

	private static void collectButtons(Composite parent, List<Button> buttons) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && (child.getStyle() & SWT.PUSH) != 0) {
				buttons.add((Button) child);
			} else if (child instanceof Composite) {
				collectButtons((Composite) child, buttons);
			}
		}
	}
}

package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.loader2.service.IApplicationInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The error dialog and what its links open (needs a display; CI runs it under Xvfb): the error's
 * text is shown; the report link opens the report dialog, where Send mails the report with the
 * user's description and the error and Cancel sends nothing; the proxy link opens the proxy
 * settings, which refuse a port out of range and store a valid address.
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

	@Test
	void proxyLinkStoresOnlyAValidAddress() {
		final Map<String, String> properties = new HashMap<String, String>();
		final IApplicationInfo info = (IApplicationInfo) Proxy.newProxyInstance(IApplicationInfo.class.getClassLoader(),
				new Class<?>[] { IApplicationInfo.class }, (proxy, method, args) -> {
					if (method.getName().equals("getProperty")) {
						return properties.get(args[0]);
					}
					if (method.getName().equals("saveProperty")) {
						properties.put((String) args[0], (String) args[1]);
					}
					return null;
				});
		AppContext3.initialize((AppContext2) Proxy.newProxyInstance(AppContext2.class.getClassLoader(),
				new Class<?>[] { AppContext2.class },
				(proxy, method, args) -> method.getName().equals("getApplicationInfo") ? info : null));
		Shell owner = new Shell(display);
		ErrorMessageDialog dialog = new ErrorMessageDialog(owner, new FeedbackException("No connection"));
		dialog.open();
		Shell proxyShell = openLink(owner, dialog, "proxy");
		List<Button> checks = new ArrayList<Button>();
		collect(proxyShell, checks, SWT.CHECK);
		checks.get(0).setSelection(true);
		checks.get(0).notifyListeners(SWT.Selection, new Event());
		List<Text> fields = texts(proxyShell);
		fields.get(0).setText("proxy.example");
		fields.get(1).setText("99999");
		button(proxyShell, 0).notifyListeners(SWT.Selection, new Event());
		assertFalse(proxyShell.isDisposed());
		assertTrue(properties.isEmpty());

		fields.get(1).setText("3128");
		button(proxyShell, 0).notifyListeners(SWT.Selection, new Event());
		assertTrue(proxyShell.isDisposed());
		assertEquals("true", properties.get("http.useProxy"));
		assertEquals("proxy.example", properties.get("http.proxyHost"));
		assertEquals("3128", properties.get("http.proxyPort"));
		owner.dispose();
	}

	/**
	 * The text of the error dialog that the main window opens (its message beside the information
	 * icon) once the event loop shows it, waiting up to 5 s; the dialog is closed. Empty when none
	 * shows.
	 */
	static String shownError() throws InterruptedException {
		Display display = Display.getDefault();
		for (int i = 0; i < 100; i++) {
			while (display.readAndDispatch()) {
			}
			for (Shell shell : display.getShells()) {
				Image icon = display.getSystemImage(SWT.ICON_INFORMATION);
				if (BrowserGroupsTest.controls(shell, Label.class).stream().anyMatch(label -> label.getImage() == icon)) {
					String message = BrowserGroupsTest.controls(shell, Text.class).get(0).getText();
					shell.dispose();
					return message;
				}
			}
			Thread.sleep(50);
		}
		return "";
	}

	/** Follows the dialog's report link, as a click on it does, and returns the report's shell. */
	private static Shell openReport(Shell owner, ErrorMessageDialog dialog) {
		return openLink(owner, dialog, null);
	}

	private static Shell openLink(Shell owner, ErrorMessageDialog dialog, String link) {
		Set<Shell> before = new HashSet<Shell>(Arrays.asList(owner.getShells()));
		before.addAll(Arrays.asList(dialog.getShell().getShells()));
		dialog.onLink(link);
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
		throw new AssertionError("no dialog opened");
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
		collect(shell, buttons, SWT.PUSH);
		assertNotNull(buttons.get(index));
		return buttons.get(index);
	}

	private static void collect(Composite parent, List<Button> buttons, int style) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && (child.getStyle() & style) != 0) {
				buttons.add((Button) child);
			} else if (child instanceof Composite) {
				collect((Composite) child, buttons, style);
			}
		}
	}
}

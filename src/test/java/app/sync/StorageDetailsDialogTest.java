package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The storage details dialog with a running subscription (needs a display; CI runs it under
 * Xvfb): cancelling it disables the dialog's Cancel button and shows a busy window; the billing
 * service refuses, and the button comes back on and the busy window goes. A code applied on the
 * "my storage" page is refused the same way, and the field and Apply come back on.
 */
class StorageDetailsDialogTest {

	private static final long DAY = 24L * 3600 * 1000;

	private static Display display;

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
		AppHost.getInstance().setMainWindow(new MainWindow(new Shell(display), new MessageOutput(System.out)));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void aRefusedCancellingEnablesCancelAgain() {
		long now = System.currentTimeMillis();
		StorageEntry bought = new StorageEntry(new Date(now - DAY), new Date(now + 30 * DAY), 10L << 30, 9.9, "CHF", null);
		StorageDetailsModel model = new StorageDetailsModel(null, new StorageQuota(2L << 30, 0, 10L << 30, 0, 0, 0, 0),
				Collections.singletonList(bought), new UnpaidBillingService());
		StorageDetailsDialog dialog = new StorageDetailsDialog(new Shell(display), model);
		dialog.open();

		Button cancelSubscription = button(dialog.getShell(), Messages3.getString("StorageDetails.cancelSubscription"));
		assertNotNull(cancelSubscription);
		assertTrue(cancelSubscription.isEnabled());
		cancelSubscription.notifyListeners(SWT.Selection, new Event());
		assertFalse(dialog.getButtonBar().getCancelButton().isEnabled());
		assertEquals(1, dialog.getShell().getShells().length);

		long end = System.currentTimeMillis() + 20000;
		while (!dialog.getButtonBar().getCancelButton().isEnabled() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertTrue(dialog.getButtonBar().getCancelButton().isEnabled());
		assertEquals(0, dialog.getShell().getShells().length);
		dialog.close();
	}

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void aRefusedCodeEnablesFieldAndApplyAgain() {
		Shell shell = new Shell(display);
		MyStoragePreferencesPagePane pane = new MyStoragePreferencesPagePane(shell,
				new MyStoragePreferencesPageFacade(null, new UnpaidBillingService()));
		Text field = MyStoragePreferencesPagePane.getInputText(pane);
		Button apply = MyStoragePreferencesPagePane.getApplyButton(pane);
		field.setText("ABCD-EFGH-JKLM");
		apply.notifyListeners(SWT.Selection, new Event());
		assertFalse(field.isEnabled());
		assertFalse(apply.isEnabled());

		long end = System.currentTimeMillis() + 20000;
		while (!apply.isEnabled() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertTrue(apply.isEnabled());
		assertTrue(field.isEnabled());
		assertEquals("ABCD-EFGH-JKLM", field.getText());
		shell.dispose();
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
}

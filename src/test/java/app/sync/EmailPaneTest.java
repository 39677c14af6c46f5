package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The e-mail row (needs a display; CI runs it under Xvfb): checking its box opens the provider
 * choice (EmailCheckListener, EmailDialog, ProviderSelectDialog); closing that without a sign-in
 * leaves no address, so the box is unchecked again.
 */
class EmailPaneTest {

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void cancellingTheProviderChoiceUnchecksTheBox() {
		Display display = Display.getDefault();
		Shell owner = new Shell(display);
		try {
			EmailPane pane = new EmailPane(owner, new EmailSetupModel(new EmailAccount(null)));
			Button box = EmailPane.getCheckButton(pane);
			boolean[] opened = new boolean[1];
			display.asyncExec(new Runnable() {
				public void run() {
					for (Shell dialog : owner.getShells()) {
						opened[0] = true;
						dialog.close();
					}
				}
			});
			box.setSelection(true);
			box.notifyListeners(SWT.Selection, new Event());
			assertTrue(opened[0]);
			assertFalse(box.getSelection());
			assertFalse(EmailPane.getController(pane).hasEmail());
		} finally {
			owner.dispose();
		}
	}
}

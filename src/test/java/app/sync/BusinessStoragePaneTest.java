package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The storage tab of the Manage Group dialog for a company group (needs a display; CI runs it
 * under Xvfb): its details button opens the group table of the storage the dialog's model holds.
 */
class BusinessStoragePaneTest {

	@Test
	void detailsButtonOpensTheGroupTableOfTheModelsStorage() throws Exception {
		Display display = Display.getDefault();
		AppHost.getInstance();
		Shell owner = new Shell(display);
		// No server here: the session runs nothing, so the page keeps its empty table.
		Session2 session = new Session2(null) {
			public AccountRegistry getAccountRegistry() {
				return null;
			}

			public MigrationTask getTaskQueue() {
				return null;
			}

			public Executor getTaskRunner() {
				return new Executor() {
					public void execute(Runnable task) {
					}
				};
			}
		};
		GroupStorageDetailsPage storage = new GroupStorageDetailsPage(session, null, new CompanyName("Acme"));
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
		window.open(owner, new ManageGroupModel("Team", null, group, storage));
		int before = display.getShells().length;
		Shell dialog = display.getShells()[before - 1];

		Button details = button(dialog, "BusinessStoragePane.details");
		details.notifyListeners(SWT.Selection, new Event());

		assertEquals(before + 1, display.getShells().length);
		assertEquals(storage.getTitle(), display.getShells()[before].getText());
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
}

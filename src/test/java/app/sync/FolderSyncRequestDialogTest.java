package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.junit.jupiter.api.io.TempDir;

/**
 * The "synchronize folder" dialog, opened through the main window as the sync-to-local action
 * opens it (needs a display; CI runs it under Xvfb): OK stays off without a folder and for a path
 * that is a file, and a confirmed dialog leaves the folder and the chosen mode in the request.
 */
class FolderSyncRequestDialogTest {

	private static Display display;

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
		AppHost.getInstance().setMainWindow(new MainWindow(new Shell(display), new MessageOutput(System.out)));
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void okNeedsAFolderAndTheRequestKeepsTheChoice(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("notes.txt");
		Files.write(file, new byte[] { 1 });
		Path folder = dir.resolve("Photos");
		Shell owner = new Shell(display);
		FolderSyncRequest request = new FolderSyncRequest();
		List<Boolean> okStates = new ArrayList<Boolean>();

		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialog = null;
				for (Shell shell : owner.getShells()) {
					dialog = shell;
				}
				try {
					Button ok = button(dialog, Messages3.getString("dialog.ok"));
					Text path = text(dialog);
					okStates.add(ok.isEnabled());
					path.setText(file.toString());
					okStates.add(ok.isEnabled());
					path.setText(folder.toString());
					okStates.add(ok.isEnabled());
					Button oneWay = button(dialog, Messages3.getString("FolderSyncDialog.mode.oneWay"));
					oneWay.setSelection(true);
					oneWay.notifyListeners(SWT.Selection, new Event());
					ok.notifyListeners(SWT.Selection, new Event());
				} finally {
					if (!dialog.isDisposed()) {
						dialog.close();
					}
				}
			}
		});
		boolean confirmed = AppHost.getMainWindow().openDialog(owner, request);

		assertFalse(okStates.get(0), "OK without a folder");
		assertFalse(okStates.get(1), "OK for a file");
		assertTrue(okStates.get(2), "OK for a new folder");
		assertTrue(confirmed);
		assertEquals(folder.toString(), request.getLocalPath());
		assertEquals(SyncMode.SYNC_ONE_WAY, request.getSyncMode());
		owner.dispose();
	}

	private static Button button(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = button((Composite) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Text text(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				return (Text) child;
			}
			if (child instanceof Composite) {
				Text found = text((Composite) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

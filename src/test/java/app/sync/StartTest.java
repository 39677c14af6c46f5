package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@Test
	void startShowsMainWindowAndTrayIconRunsItsCommandWordsAndExitEndsIt(@TempDir Path data) throws Exception {
		System.setProperty(PathConfig.BASE_PATH, data.toString());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread start = new Thread(() -> {
			try {
				Main.main(new String[] { "help" });
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		start.start();
		for (int i = 0; i < 400 && !AppHost.isReady() && start.isAlive(); i++) {
			Thread.sleep(50);
		}
		assertTrue(AppHost.isReady(), () -> "not ready: " + failure.get());

		Display display = AppHost.getDisplay();
		AtomicInteger visibleShells = new AtomicInteger();
		AtomicInteger trayItems = new AtomicInteger();
		display.syncExec(() -> {
			for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
				if (shell.isVisible()) {
					visibleShells.incrementAndGet();
				}
			}
			Tray tray = display.getSystemTray();
			trayItems.set(tray == null ? -1 : tray.getItemCount());
		});
		assertEquals(1, visibleShells.get());
		assertEquals(1, trayItems.get());

		welcomeTourFinishesPastItsLastPageAndSkipsFromTheFirst(display);

		exitIsRefusedWhileAFileIsOpenInAnotherProgramAndTheUserSaysNo(display);

		AtomicReference<Boolean> exited = new AtomicReference<Boolean>();
		display.syncExec(() -> exited.set(AppHost.confirmExit(false)));
		assertTrue(exited.get());
		start.join(10000);
		assertFalse(start.isAlive());
		assertEquals(null, failure.get());
		System.setOut(stdout);
		assertTrue(printed.toString().matches("(?s).*The following commands are available:\n(\\w+\n)*doc\n.*"), printed::toString);
	}

	/**
	 * Opens the welcome tour from its entry in the main window's menu bar, steps forward, back and on past its last page,
	 * then opens it again and skips it.
	 */
	private static void welcomeTourFinishesPastItsLastPageAndSkipsFromTheFirst(Display display) throws Exception {
		Shell main = display.syncCall(() -> display.getShells()[0]);
		Runnable tour = () -> {
			for (MenuItem item : main.getMenuBar().getItems()) {
				if (item.getText().equals(new WelcomeTour().init(null, null).getName())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		};
		String next = Messages3.getString("WelcomeExperience.button.next") + " >";
		display.asyncExec(tour);
		Shell wizard = awaitWizard(display, main);
		click(display, wizard, next);
		click(display, wizard, next);
		click(display, wizard, "< " + Messages3.getString("WelcomeExperience.button.back"));
		assertEquals(Messages3.getString("WelcomeExperience.page.text", 2, 6), display.syncCall(wizard::getText));
		for (int page = 2; page < 6; page++) {
			click(display, wizard, next);
		}
		assertEquals(Messages3.getString("WelcomeExperience.page.finished"), display.syncCall(wizard::getText));
		click(display, wizard, Messages3.getString("IDialogMessages.2"));
		assertTrue(display.syncCall(wizard::isDisposed));

		display.asyncExec(tour);
		wizard = awaitWizard(display, main);
		click(display, wizard, Messages3.getString("WelcomeExperience.button.skip"));
		assertTrue(display.syncCall(wizard::isDisposed));
	}

	/** The wizard's shell once its first page shows. */
	private static Shell awaitWizard(Display display, Shell main) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Shell found = display.syncCall(() -> {
				for (Shell shell : display.getShells()) {
					if (shell != main && !shell.isDisposed() && shell.isVisible() && !shell.getText().isEmpty()) {
						return shell;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no welcome wizard");
	}

	/** Releases the mouse over the wizard's button with this text. */
	private static void click(Display display, Shell wizard, String text) {
		display.syncExec(() -> {
			Button button = find(wizard, text);
			assertNotNull(button, text);
			button.notifyListeners(SWT.MouseUp, new Event());
		});
	}

	private static Button find(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button button = find((Composite) child, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/** A file handed to another program and still on disk makes exit ask; "No" keeps the program. */
	private static void exitIsRefusedWhileAFileIsOpenInAnotherProgramAndTheUserSaysNo(Display display) throws Exception {
		java.io.File open = new java.io.File(AppHost.getSettings().convertToOSExecutablePath(new NodeRef("notes.txt")));
		open.getParentFile().mkdirs();
		open.createNewFile();
		AtomicReference<Boolean> exited = new AtomicReference<Boolean>();
		display.asyncExec(() -> exited.set(AppHost.confirmExit(false)));
		for (int i = 0; i < 100 && exited.get() == null; i++) {
			Thread.sleep(100);
			display.asyncExec(() -> {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = SWT.ESC;
				display.post(key);
				key.type = SWT.KeyUp;
				display.post(key);
			});
		}
		assertEquals(Boolean.FALSE, exited.get());
		open.delete();
	}
}

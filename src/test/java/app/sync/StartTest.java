package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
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

		AtomicReference<Boolean> exited = new AtomicReference<Boolean>();
		display.syncExec(() -> exited.set(AppHost.confirmExit(false)));
		assertTrue(exited.get());
		start.join(10000);
		assertFalse(start.isAlive());
		assertEquals(null, failure.get());
		System.setOut(stdout);
		assertTrue(printed.toString().contains("The following commands are available:\ndoc\n"), printed::toString);
	}
}

package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A job shown by a progress pane asks its user from its own thread (needs a display; CI runs it
 * under Xvfb): the question is asked on the UI thread and the job waits for the answer.
 */
class ProgressPaneTest {

	@Test
	void jobWaitsForTheAnswerGivenOnTheUiThread() throws Exception {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		AppHost.getInstance().setMainWindow(new MainWindow(shell, null));
		final ProgressModel model = new ProgressModel();
		new ProgressPane(shell, model, new HeaderInfo("copy"));
		shell.open();
		shell.forceActive();
		final int[] answer = { -1 };
		Thread job = new Thread(new Runnable() {
			public void run() {
				answer[0] = model.ask(new ProgressQuery("copy", "Overwrite?"));
			}
		});
		// The question box is modal; ESC posted while it is open answers it with NO.
		display.timerExec(500, new Runnable() {
			public void run() {
				postKey(display, SWT.ESC);
				if (answer[0] == -1) {
					display.timerExec(500, this);
				}
			}
		});
		job.start();
		long end = System.currentTimeMillis() + 20000;
		while (job.isAlive() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Closed with ESC, the box answers NO (or GTK's "closed" when another test's window had the focus).
		assertFalse(job.isAlive());
		assertTrue(answer[0] == SWT.NO || answer[0] < -1, "answer " + answer[0]);
		shell.dispose();
	}

	private static void postKey(Display display, int key) {
		org.eclipse.swt.widgets.Event down = new org.eclipse.swt.widgets.Event();
		down.type = SWT.KeyDown;
		down.keyCode = key;
		down.character = (char) 27;
		display.post(down);
		org.eclipse.swt.widgets.Event up = new org.eclipse.swt.widgets.Event();
		up.type = SWT.KeyUp;
		up.keyCode = key;
		up.character = (char) 27;
		display.post(up);
	}
}

package app.sync;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * Opens web links in the system's web browser and local files and folders in the program the
 * system associates with them.
 */
public class FileBrowser {

	private Program browser;
	private boolean browserLooked;

	/**
	 * Opens the URL, escaping characters a URL may not hold (spaces, quotes, angle brackets).
	 */
	public void openUrl(Display display, String url) {
		openUrl(display, url, true);
	}

	/**
	 * Opens the URL in the web browser; with escape false the text is passed on as it is.
	 */
	public void openUrl(final Display display, final String url, final boolean escape) {
		final String target = escape ? escape(url) : url;
		run(display, new Runnable() {
			public void run() {
				Program program = getBrowser();
				if (program == null || target.startsWith("mailto:") || !program.execute(target)) {
					Program.launch(target);
				}
			}
		});
	}

	/** Opens the target of an SWT Link anchor. */
	public void openLink(Display display, String target) {
		openUrl(display, target);
	}

	/** Opens a local file or folder. */
	public void open(Display display, final String path) {
		run(display, new Runnable() {
			public void run() {
				Program.launch(path);
			}
		});
	}

	/** Asks the system again which web browser it prefers. */
	public synchronized void refreshFromPrefs() {
		browserLooked = false;
		browser = null;
	}

	private synchronized Program getBrowser() {
		if (!browserLooked) {
			browser = Program.findProgram("html");
			browserLooked = true;
		}
		return browser;
	}

	private static void run(Display display, Runnable task) {
		if (display == null || display.isDisposed() || display.getThread() == Thread.currentThread()) {
			task.run();
		} else {
			display.asyncExec(task);
		}
	}

	static String escape(String url) {
		StringBuilder out = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			switch (c) {
			case ' ':
				out.append("%20");
				break;
			case '"':
				out.append("%22");
				break;
			case '<':
				out.append("%3C");
				break;
			case '>':
				out.append("%3E");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}

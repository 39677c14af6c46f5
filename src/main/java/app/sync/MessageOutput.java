package app.sync;

import java.io.PrintStream;

/**
 * Where a window-less presenter writes its errors, warnings and notices: a text stream, one
 * notice per line.
 */
public class MessageOutput {

	private final PrintStream out;

	public MessageOutput(PrintStream out) {
		this.out = out;
	}

	public void showText(String text) {
		out.println(text);
	}

	/** A notice: its title on one line, its message on the next. */
	public void showMessage(String title, String message) {
		if (title != null) {
			out.println(title);
		}
		out.println(message);
	}
}

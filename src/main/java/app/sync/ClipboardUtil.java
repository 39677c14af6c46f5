package app.sync;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Puts text on the system clipboard. Runs on the UI thread.
 */
public final class ClipboardUtil {

	private static final ClipboardUtil INSTANCE = new ClipboardUtil();

	private ClipboardUtil() {
	}

	public static ClipboardUtil getInstance() {
		return INSTANCE;
	}

	public void copyText(String text) {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}
}

package com.lanladex.presentation.dialog.transfer.download;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The content of a transfer window. The window's place and size are kept under its key, so that
 * it opens again where the user left it.
 */
public class TransferWindowPane extends Composite {

	private final String windowKey;

	public TransferWindowPane(Composite parent, int style, String windowKey) {
		super(parent, style);
		this.windowKey = windowKey;
	}

	public static Shell getShellOf(TransferWindowPane pane) {
		return pane.getShell();
	}

	public static String getWindowKeyOf(TransferWindowPane pane) {
		return pane.windowKey;
	}
}

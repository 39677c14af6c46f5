package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

/**
 * Fills the button bars of dialog footers.
 */
public final class FrameManager {

	private FrameManager() {
	}

	/**
	 * Adds the action (OK) and the Cancel button to the footer's button bar, the action button
	 * first when okFirst holds, else Cancel first. The action button is the shell's default button
	 * and is enabled while the context may be confirmed.
	 */
	public static void addOkCancelButton(boolean okFirst, FooterPane footer, DialogContext context, String okLabel,
			String cancelLabel) {
		if (okFirst) {
			footer.addOkButton(footer.getButtonComposite(), okLabel);
			footer.addCancelButton(footer.getButtonComposite(), cancelLabel);
		} else {
			footer.addCancelButton(footer.getButtonComposite(), cancelLabel);
			footer.addOkButton(footer.getButtonComposite(), okLabel);
		}
		footer.getOkButton().setEnabled(context == null || context.isConfirmEnabled());
	}
}

/*
 * Selection handler that opens a folder-selection dialog rooted at the owner model's root folder
 * and waits for it to close. It then refreshes a text field and a reset button from that model.
 */
package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class BrowseSelectionListener extends SelectionAdapter {

	final OptionsPane owner;

	private final Text textField;

	private final Button button;

	BrowseSelectionListener(OptionsPane owner, Text textField, Button button) {
		this.owner = owner;
		this.textField = textField;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		FolderSelectionDialog$1 dialog = new FolderSelectionDialog$1(owner.getShell(),owner.getModel().getRootFolder());
		dialog.open();

		// Blocks until the dialog closes, so the text and the button state below are read from the
		// model only after the dialog has finished.
		dialog.waitForClose();
		textField.setText(owner.getModel().getDisplayText(true));
		// The reset button follows the model's isResettable, unlike ClearFieldListener, which
		// always disables it.
		button.setEnabled(owner.getModel().isResettable());
	}
}

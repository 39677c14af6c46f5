/*
 * Selection handler that puts the owner model's display text, asked for with false, into a text
 * field and disables the reset button.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class ClearFieldListener extends SelectionAdapter {

	final OptionsPane owner;

	private final Text textField;

	private final Button resetButton;

	ClearFieldListener(OptionsPane owner, Text textField, Button resetButton) {
		this.owner = owner;
		this.textField = textField;
		this.resetButton = resetButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.textField.setText(this.owner.getModel().getDisplayText(false));
		// Disabled directly rather than by asking the model, so the button stays off until
		// something enables it again.
		this.resetButton.setEnabled(false);
	}
}

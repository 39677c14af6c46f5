package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The options pane whose link {@link OpenLinkListener} opens. Given a folder option, it shows the
 * option's text with a browse button (BrowseSelectionListener) and a reset button
 * (ClearFieldListener).
 */
class OptionsPane extends Composite {

	private OptionsModel model;

	OptionsPane(Composite parent, int style) {
		super(parent, style);
	}

	OptionsPane(Composite parent, int style, OptionsModel model) {
		super(parent, style);
		this.model = model;
		setLayout(new GridLayout(3, false));
		Text textField = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textField.setText(model.getDisplayText(true));
		Button browse = new Button(this, SWT.PUSH);
		browse.setText(Messages3.getString("OptionsPane.browse")); //$NON-NLS-1$
		Button reset = new Button(this, SWT.PUSH);
		reset.setText(Messages3.getString("OptionsPane.reset")); //$NON-NLS-1$
		reset.setEnabled(model.isResettable());
		browse.addSelectionListener(new BrowseSelectionListener(this, textField, reset));
		reset.addSelectionListener(new ClearFieldListener(this, textField, reset));
	}

	OptionsModel getModel() {
		return model;
	}
}

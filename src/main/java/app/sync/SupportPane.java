package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The support pane whose mail link {@link SupportMailListener} serves.
 */
class SupportPane extends Composite {

	SupportPane(Composite parent, int style) {
		super(parent, style);
	}

	/** The support dialog's content: the model's message and the link that writes to the support. */
	SupportPane(Composite parent, SupportModel model) {
		this(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		if (model.getMessage() != null) {
			ButtonFactory.addMessage(this, model.getMessage());
		}
		Link mail = ButtonFactory.createLink(this, SWT.NONE);
		mail.setText("<a>" + Messages3.getString("SupportPane.mail") + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		mail.addSelectionListener(new SupportMailListener(this));
	}
}

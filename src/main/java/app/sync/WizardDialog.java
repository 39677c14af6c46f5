package app.sync;

import com.lanladex.presentation.dialog.HeaderPane;
import com.lanladex.presentation.wizard.account.SimpleHeaderPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog of a wizard: a header above the content shows the model's title and its message, the
 * footer below holds the buttons. createHeaderPane makes the header; a null header model means
 * none.
 */
public class WizardDialog extends AbstractDialog<WizardModel> {

	public WizardDialog(Shell shell, WizardModel model) {
		super(shell, model);
	}

	/** The header is the shell's first child, above the content that AbstractDialog adds next. */
	@Override
	protected void onShellCreated(Shell shell) {
		super.onShellCreated(shell);
		createHeaderPane(shell, createHeaderModel(getModel()));
	}

	/** The header's text: the model's title and message. */
	protected HeaderModel createHeaderModel(WizardModel model) {
		if (model == null) {
			return null;
		}
		return new HeaderModel(model.getTitle(), model.getMessage(), null);
	}

	protected HeaderPane createHeaderPane(Shell host, HeaderModel model) {
		if (model == null) {
			return null;
		}
		HeaderPane pane = new SimpleHeaderPane(host, model);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		data.exclude = !model.isVisible();
		pane.setLayoutData(data);
		return pane;
	}
}

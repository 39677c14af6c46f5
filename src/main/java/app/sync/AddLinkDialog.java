package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the key of a group's new secret web link, offering a random one. OK with a key the model
 * refuses shows why in the status line and keeps the dialog open.
 */
public class AddLinkDialog extends AbstractDialog<AddLinkModel> {

	private Text keyText;

	public AddLinkDialog(Shell parent, AddLinkModel model) {
		super(parent, model);
	}

	@Override
	protected void createContent(Composite parent, final AddLinkModel model) {
		parent.setLayout(new GridLayout(2, false));
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages3.getString("AddLinkDialog.key")); //$NON-NLS-1$
		keyText = new Text(parent, SWT.BORDER);
		keyText.setText(model.getKey());
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 200;
		keyText.setLayoutData(data);
		keyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				model.setKey(keyText.getText());
				updateValidationState();
			}
		});
	}

	@Override
	protected void okPressed() {
		ValidationResult result = getModel().validate();
		if (result != null) {
			setStatus(result.getLevel(), result.getMessage());
			return;
		}
		super.okPressed();
	}
}

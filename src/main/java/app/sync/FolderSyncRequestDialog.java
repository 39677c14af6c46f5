package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The "synchronize folder" dialog on a FolderSyncRequest: the local folder (typed or chosen with
 * Browse) and how it is kept alike with the cloud folder. The request's check of the folder shows
 * in the status line; OK is enabled as DialogOkGuard allows. The request holds the choice when
 * the dialog was confirmed (isOk).
 */
class FolderSyncRequestDialog extends AbstractDialog<FolderSyncRequest> {

	Text pathText;

	FolderSyncRequestDialog(Shell parent, FolderSyncRequest request) {
		super(parent, request);
	}

	@Override
	protected void createContents(Composite parent, FolderSyncRequest request) {
		parent.setLayout(new GridLayout(3, false));
		((GridData) parent.getLayoutData()).widthHint = 460;

		Label pathLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		pathLabel.setText(Messages3.getString("FolderSyncDialog.localFolder")); //$NON-NLS-1$
		pathText = ButtonFactory.createText(parent, SWT.BORDER);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pathText.setText(request.folderPath == null ? "" : request.folderPath);
		pathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getModel().folderPath = pathText.getText();
				updateValidationState();
			}
		});
		Button browse = ButtonFactory.create(parent, SWT.PUSH);
		browse.setText(Messages3.getString("FolderSyncDialog.browse")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog chooser = new DirectoryDialog(getShell());
				chooser.setFilterPath(pathText.getText());
				String chosen = chooser.open();
				if (chosen != null) {
					pathText.setText(chosen);
				}
			}
		});

		Group modes = new Group(parent, SWT.NONE);
		modes.setText(Messages3.getString("FolderSyncDialog.mode")); //$NON-NLS-1$
		modes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		modes.setLayout(new GridLayout(1, false));
		addMode(modes, SyncMode.SYNC_TWO_WAY, "FolderSyncDialog.mode.twoWay"); //$NON-NLS-1$
		addMode(modes, SyncMode.SYNC_ONE_WAY, "FolderSyncDialog.mode.oneWay"); //$NON-NLS-1$
		addMode(modes, SyncMode.BACKUP, "FolderSyncDialog.mode.backup"); //$NON-NLS-1$
	}

	private void addMode(Composite parent, final SyncMode mode, String labelKey) {
		final Button button = new Button(parent, SWT.RADIO);
		button.setText(Messages3.getString(labelKey));
		button.setSelection(getModel().syncMode == mode);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (button.getSelection()) {
					getModel().syncMode = mode;
				}
			}
		});
	}

	/** The footer's OK follows DialogOkGuard: a folder is given and its check found no error. */
	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, new DialogOkGuard(getModel()));
	}
}

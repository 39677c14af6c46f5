package com.lanladex.presentation.dialog.manage;

import app.sync.GroupStorageDetailsPage;
import app.sync.ManageGroupModel;
import app.sync.Messages3;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The storage tab of the Manage Group dialog for a company group: the name of the storage the
 * group lies in, its size and, when asked for, how many groups share it. refresh reads them anew
 * from the model's storage.
 */
public class BusinessStoragePane extends Composite {

	private final ManageGroupModel model;
	private final Label nameLabel;
	private final Label sizeLabel;
	private final Label groupsLabel;

	/**
	 * @param showName whether the storage's name heads the pane
	 * @param showGroups whether the number of groups in the storage is shown
	 */
	public BusinessStoragePane(Composite parent, ManageGroupModel model, boolean showName, boolean showGroups) {
		super(parent, SWT.NONE);
		this.model = model;
		setLayout(new GridLayout(2, false));
		nameLabel = showName ? row(Messages3.getString("BusinessStoragePane.name")) : null; //$NON-NLS-1$
		sizeLabel = row(Messages3.getString("BusinessStoragePane.size")); //$NON-NLS-1$
		groupsLabel = showGroups ? row(Messages3.getString("BusinessStoragePane.groups")) : null; //$NON-NLS-1$
	}

	private Label row(String title) {
		new Label(this, SWT.NONE).setText(title);
		Label value = new Label(this, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return value;
	}

	/** Shows the storage's current name, size and group count. */
	public void refresh() {
		GroupStorageDetailsPage storage = model.getStorage();
		if (nameLabel != null) {
			nameLabel.setText(storage.getStorageName());
		}
		sizeLabel.setText(storage.getStorageSizeText());
		if (groupsLabel != null) {
			groupsLabel.setText(storage.getStorageGroupCountText());
		}
		layout(true, true);
	}
}

package com.lanladex.presentation.dialog.manage;

import app.sync.GroupStorageDetailsPage;
import app.sync.ManageGroupModel;
import app.sync.Messages3;
import app.sync.StorageResizeListener;
import app.sync.StorageSelectionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The storage tab of the Manage Group dialog for a company group: the name of the storage the
 * group lies in, its size and, when asked for, how many groups share it. refresh reads them anew
 * from the model's storage. The details button opens the storage's group table
 * (StorageSelectionListener); a resize lays the pane out anew (StorageResizeListener).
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
		Button details = new Button(this, SWT.PUSH);
		details.setText(Messages3.getString("BusinessStoragePane.details")); //$NON-NLS-1$
		details.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		details.addSelectionListener(new StorageSelectionListener(this));
		addControlListener(new StorageResizeListener(this));
	}

	/** The model whose storage the pane shows. */
	public static ManageGroupModel getStorageModel(BusinessStoragePane pane) {
		return pane.model;
	}

	/** Lays the pane and its children out anew. */
	public static void relayout(BusinessStoragePane pane) {
		pane.layout(true, true);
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

package com.lanladex.presentation.dialog.folder;

import app.sync.AbstractDialog;
import app.sync.CreateFolderListener;
import app.sync.DialogContext;
import app.sync.FolderSelectionFacade;
import app.sync.FolderSelectionPage;
import app.sync.FolderSelectionView;
import app.sync.LinkedFileItem;
import app.sync.Messages3;
import app.sync.TreeNode;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The folder picker: the tree of the folders below a root (the account's own, unless another is
 * given), a "new folder" button that makes a folder in the chosen one, and OK once the picker's model finds the chosen
 * folder fit (its footer context). Each change of the choice is checked and shown through the
 * picker's page.
 */
public class FolderSelectionDialog$1 extends AbstractDialog<FolderSelectionFacade> {

	private FolderSelectionView controller;

	/** The dialog's content; set while the base class builds it. */
	private Composite content;

	public FolderSelectionDialog$1(Shell parent, FolderSelectionFacade facade) {
		this(parent, facade, LinkedFileItem.of(facade.getSession().getFragmentStore()));
	}

	public FolderSelectionDialog$1(Shell parent, FolderSelectionFacade facade, TreeNode root) {
		super(parent, facade);
		controller = new FolderSelectionView(content, facade, root);
		Button newFolder = new Button(content, SWT.PUSH);
		newFolder.setText(Messages3.getString("FileCreateFolderAction.name")); //$NON-NLS-1$
		newFolder.addSelectionListener(new CreateFolderListener(this));
		final FolderSelectionPage page = new FolderSelectionPage(this);
		facade.addChangeListener(new Runnable() {
			public void run() {
				page.validate();
			}
		});
	}

	/** The picker's tree. */
	public static FolderSelectionView getController(FolderSelectionDialog$1 dialog) {
		return dialog.controller;
	}

	@Override
	protected void createContents(Composite parent, FolderSelectionFacade facade) {
		((GridData) parent.getLayoutData()).widthHint = 400;
		content = parent;
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, getModel().createContext());
	}
}

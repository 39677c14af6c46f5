package app.sync;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog over the page of new synchronizations: under the page's header a row per account
 * folder, with a check box that chooses it, the local folder it syncs with and, when both sides
 * already hold files, a check box that agrees to merge them. OK is enabled while the page's
 * validator finds the choice valid; it runs performSync, whose FeedbackException is shown and
 * leaves the dialog open. The status line shows the check of the first chosen row that finds
 * something.
 */
abstract class FacadeDialog extends AbstractDialog<WizardPageFacade> {

	/** Brings each row's merge box up to its entry; filled while the base class builds the content. */
	private List<Runnable> rowUpdates;

	FacadeDialog(Shell parent, WizardPageFacade facade) {
		super(parent, facade);
	}

	/** Does what the page was confirmed for. */
	protected abstract void performSync() throws FeedbackException;

	public WizardPageFacade getFacade() {
		return getModel();
	}

	@Override
	protected void createContents(Composite parent, WizardPageFacade facade) {
		rowUpdates = new ArrayList<Runnable>();
		parent.setLayout(new GridLayout(3, false));
		Label header = ButtonFactory.createLabel(parent, SWT.WRAP);
		header.setText(facade.getHeaderInfo().getTitle());
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		for (final SynchronizationEntry entry : ((SynchronizationsFacade) facade).getEntries()) {
			final Button chosen = ButtonFactory.createCheckbox(parent, SWT.CHECK);
			chosen.setText(entry.getAccountNode().getName());
			chosen.setSelection(entry.isSelected());
			final Text path = ButtonFactory.createText(parent, SWT.BORDER);
			path.setText(entry.getLocalPath());
			GridData pathData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			pathData.widthHint = 300;
			path.setLayoutData(pathData);
			final Button merge = ButtonFactory.createCheckbox(parent, SWT.CHECK);
			merge.setText(Messages3.getString("NewSynchronizationsFacade.merge")); //$NON-NLS-1$
			final Runnable update = new Runnable() {
				public void run() {
					ValidationResult result = entry.isSelected() ? ((SynchronizationsFacade) getFacade()).checkEntry(entry) : null;
					merge.setEnabled(result != null && result.getLevel() == Level.WARNING);
					merge.setSelection(entry.isMergeAccepted());
				}
			};
			rowUpdates.add(update);
			update.run();
			chosen.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					entry.setSelected(chosen.getSelection());
					changed();
				}
			});
			path.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					entry.setLocalPath(path.getText());
					changed();
				}
			});
			merge.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					entry.setMergeAccepted(merge.getSelection());
					changed();
				}
			});
		}
	}

	/** A row changed: the rows, the status line and the buttons follow. */
	private void changed() {
		for (Runnable update : rowUpdates) {
			update.run();
		}
		setStatus(Level.VALID, null);
		for (SynchronizationEntry entry : ((SynchronizationsFacade) getFacade()).getEntries()) {
			ValidationResult result = entry.isSelected() ? ((SynchronizationsFacade) getFacade()).checkEntry(entry) : null;
			if (result != null) {
				setStatus(result.getLevel(), result.getMessage());
				break;
			}
		}
		updateButtons();
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, new DialogContext(context.getParentShell(), getModel().getTitle()) {
			@Override
			public boolean isConfirmEnabled() {
				return getFacade().createValidator().isValid();
			}
		});
	}

	@Override
	protected void commit() throws FeedbackException {
		performSync();
	}
}

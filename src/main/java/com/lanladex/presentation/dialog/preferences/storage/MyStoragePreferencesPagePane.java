package com.lanladex.presentation.dialog.preferences.storage;

import app.sync.AppHost;
import app.sync.ButtonFactory;
import app.sync.DisableStorageButtonsListener;
import app.sync.FeedbackException;
import app.sync.Messages3;
import app.sync.MyStoragePreferencesPageFacade;
import app.sync.OpenStorageDialogListener;
import app.sync.Scheduler;
import app.sync.ShowStorageInfoListener;
import app.sync.StorageInputHandler;
import app.sync.StorageSubscription;
import app.sync.TimeFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The pane of the "my storage" preferences page: the account's subscription with a button to the
 * storage details and one to the page on the storage plans, and a field where a storage code is
 * entered and applied.
 */
public class MyStoragePreferencesPagePane extends Composite {

	private final MyStoragePreferencesPageFacade facade;

	private final Text inputText;

	private final Button applyButton;

	public MyStoragePreferencesPagePane(Composite parent, MyStoragePreferencesPageFacade facade) {
		super(parent, SWT.NONE);
		this.facade = facade;
		setLayout(new GridLayout(2, false));

		StorageSubscription subscription = facade.getStorageModel();
		Label summary = ButtonFactory.createLabel(this, SWT.NONE);
		summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		summary.setText(subscription.isActive()
				? Messages3.getString("StorageDetails.subscription", TimeFormat.formatSize(subscription.getSpace()))
				: Messages3.getString("StorageDetails.noSubscription"));

		Button details = new Button(this, SWT.PUSH);
		details.setText(Messages3.getString("MyStorage.details"));
		details.addSelectionListener(new OpenStorageDialogListener(this));

		Button info = new Button(this, SWT.PUSH);
		info.setText(Messages3.getString("MyStorage.info"));
		info.addSelectionListener(new ShowStorageInfoListener(this));

		inputText = new Text(this, SWT.BORDER | SWT.SINGLE);
		inputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		inputText.setMessage(Messages3.getString("MyStorage.code"));

		applyButton = new Button(this, SWT.PUSH);
		applyButton.setText(Messages3.getString("MyStorage.apply"));
		applyButton.addSelectionListener(new DisableStorageButtonsListener(this, new CodeHandler()));
	}

	public MyStoragePreferencesPageFacade getFacade() {
		return facade;
	}

	public static Text getInputText(MyStoragePreferencesPagePane pane) {
		return pane.inputText;
	}

	public static Button getApplyButton(MyStoragePreferencesPagePane pane) {
		return pane.applyButton;
	}

	/**
	 * Redeems the code on the worker thread; a refused code is shown and the field and Apply
	 * button are enabled again, a taken one clears the field.
	 */
	private final class CodeHandler implements StorageInputHandler {

		@Override
		public void submit(final String code) {
			Scheduler.WORKER.execute(new Runnable() {
				public void run() {
					boolean taken = false;
					try {
						facade.redeemCode(code.trim());
						taken = true;
					} catch (FeedbackException e) {
						AppHost.getMainWindow().showError(e);
					}
					final boolean clear = taken;
					AppHost.runIfWidgetAlive(MyStoragePreferencesPagePane.this, new Runnable() {
						public void run() {
							if (clear) {
								inputText.setText("");
							}
							inputText.setEnabled(true);
							applyButton.setEnabled(true);
						}
					});
				}
			});
		}
	}
}

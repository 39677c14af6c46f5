package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The storage subscription: the storage bought that still runs and a button that cancels it. The
 * cancelling runs on the worker thread; the subscription listener is told when it starts and how
 * it ends.
 */
public class QuotaPane extends Composite {

	private final StorageSubscription model;

	private final Button cancelButton;

	private SubscriptionListener subscriptionListener;

	/**
	 * @param withTitle whether a title line stands above the subscription
	 */
	public QuotaPane(Composite parent, StorageSubscription model, boolean withTitle) {
		super(parent, SWT.NONE);
		this.model = model;
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		setLayout(new GridLayout(2, false));

		if (withTitle) {
			Label title = ButtonFactory.createLabel(this, SWT.NONE);
			title.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
			title.setFont(Fonts.getInstance().getTitleFont());
			title.setText(Messages3.getString("StorageDetails.subscription.title"));
		}

		Label subscription = ButtonFactory.createLabel(this, SWT.NONE);
		subscription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		subscription.setText(model.isActive()
				? Messages3.getString("StorageDetails.subscription", TimeFormat.formatSize(model.getSpace()))
				: Messages3.getString("StorageDetails.noSubscription"));

		cancelButton = new Button(this, SWT.PUSH);
		cancelButton.setText(Messages3.getString("StorageDetails.cancelSubscription"));
		cancelButton.setEnabled(model.isActive());
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelSubscription();
			}
		});
	}

	public void setSubscriptionListener(SubscriptionListener listener) {
		this.subscriptionListener = listener;
	}

	Button getCancelButton() {
		return cancelButton;
	}

	private void cancelSubscription() {
		final SubscriptionListener listener = subscriptionListener;
		if (listener != null) {
			listener.cancellationStarted();
		}
		Scheduler.WORKER.execute(new Runnable() {
			public void run() {
				try {
					model.cancel();
					if (listener != null) {
						listener.cancellationCompleted();
					}
				} catch (FeedbackException e) {
					if (listener != null) {
						listener.cancellationFailed();
					}
					AppHost.getMainWindow().showError(e);
				}
			}
		});
	}

	/** Ends with the dialog that holds the pane. */
	public void widgetDisposed(DisposeEvent e) {
		subscriptionListener = null;
	}
}

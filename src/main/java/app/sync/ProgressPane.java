/*
 * SWT pane showing an indeterminate horizontal progress bar, registered as a progress listener on
 * its model. Each listener query (percent, remaining, speed) hands a task to AppHost.syncExec. It
 * then returns the integer that the task writes into a one-element array.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressPane extends BasePane implements
		ProgressListener, DisposeListener {

	private final HeaderInfo header;
	private ProgressBar progressBar;

	public ProgressPane(final Composite parent, final ProgressModel model,
			final HeaderInfo header) {
		super(parent, model);
		this.header = header;
		model.addProgressListener((ProgressListener) this);
		buildUi(parent);
		parent.addDisposeListener(this);
	}

	private void buildUi(final Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createProgressBar(container);
	}

	private void createProgressBar(final Composite parent) {
		// INDETERMINATE means the bar animates without a value, so no percent is ever set on it
		// here.
		progressBar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
		final GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		progressBar.setLayoutData(gridData);
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		progressBar.dispose();
	}

	@Override
	public int getPercent(final ProgressQuery query) {
		// The one-element array lets the task pass back its value; if the task leaves it null,
		// unboxing throws NullPointerException.
		final Integer[] result = new Integer[1];
		AppHost.syncExec(new SyncTaskPercent(this, result, query));
		return result[0];
	}

	public ProgressModel getModel() {
		return (ProgressModel) super.getBaseModel();
	}

	@Override
	public int getRemaining(final ProgressRequest query) {
		final Integer[] result = new Integer[1];
		AppHost.syncExec(new SyncTaskRemaining(this, query, result));
		return result[0];
	}

	@Override
	public int getPreferredHeight() {
		// Fixed preferred height of 130, independent of the content.
		return 130;
	}

	@Override
	public int getSpeed(TransferStats eventType) {
		final Integer[] result = new Integer[1];
		// Speed comes from a DevicePasswordTask, given the TransferStats argument and the result
		// array.
		AppHost.syncExec(new DevicePasswordTask(this, eventType, result));
		return result[0];
	}

	@Override
	public Model getBaseModel() {
		return getModel();
	}
}

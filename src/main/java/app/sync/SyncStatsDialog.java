package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the status of a running sync or backup: the file and the target it works on, the items
 * done, skipped and pending, the time left and the last problem. The status model polls the task
 * while the window is open and has it shown again when something changed.
 */
public class SyncStatsDialog extends AbstractDialog<SyncStatusDialog> implements ListenerControl {

	// Set while the base class builds the content, so they carry no initializer.
	private Label currentFile;
	private Label currentTarget;
	private Label folderInfo;
	private Label remainingTime;
	private Label problem;

	public SyncStatsDialog(Shell parent, SyncStatusDialog model) {
		super(parent, model, SWT.DIALOG_TRIM | SWT.RESIZE);
	}

	@Override
	protected void buildContent(Composite parent, SyncStatusDialog model) {
		parent.setLayout(new GridLayout(2, false));
		ButtonFactory.createLabel(parent, model.getGlobalStatusLabel(), 1, 1, false);
		currentFile = ButtonFactory.createLabel(parent, "", 1, 1, true);
		ButtonFactory.createLabel(parent, "", 1, 1, false);
		currentTarget = ButtonFactory.createLabel(parent, "", 1, 1, true);
		ButtonFactory.createLabel(parent, model.getFolderInfoLabel(), 1, 1, false);
		folderInfo = ButtonFactory.createLabel(parent, "", 1, 1, true);
		ButtonFactory.createLabel(parent, model.getRemainingTimeLabel(), 1, 1, false);
		remainingTime = ButtonFactory.createLabel(parent, "", 1, 1, true);
		problem = ButtonFactory.createLabel(parent, "", 1, 2, true);
		showStatus();
	}

	/** Starts polling the task once the window shows. */
	@Override
	public void open() {
		getModel().setView(this);
		super.open();
		getModel().refresh();
	}

	@Override
	public void updateView() {
		super.updateView();
		showStatus();
	}

	private void showStatus() {
		if (currentFile == null || currentFile.isDisposed()) {
			return;
		}
		SyncStatusDialog model = getModel();
		currentFile.setText(text(model.getCurrentFile()));
		currentTarget.setText(text(model.getCurrentTarget()));
		folderInfo.setText(model.getFolderInfoMessage());
		remainingTime.setText(model.isRunning() ? TimeFormat.formatDuration(model.getRemainingTime()) : "");
		problem.setText(text(model.getProblemMessage()));
		currentFile.getParent().layout();
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	@Override
	public Control getControl() {
		return getShell();
	}

	@Override
	public boolean isDisposed() {
		return getShell().isDisposed();
	}

	/** The window is gone: the model stops polling. */
	@Override
	public void widgetDisposed(DisposeEvent event) {
		super.widgetDisposed(event);
		getModel().dispose();
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

/**
 * The view of the file check page: the check's status and progress, its counts (files and
 * folders, all files, failed) and its log. It is the check's listener; update reads the check
 * (through its panel) again.
 */
class FileCheckView implements ListenerControl {

	private final Composite composite;
	private final FileChecker checker;
	private final Label status;
	private final ProgressBar progress;
	private final Label files;
	private final Label total;
	private final Label failed;
	private final Text log;

	FileCheckView(final Composite parent, final FileCheckPanel panel) {
		this.checker = panel.getChecker();
		this.composite = new Composite(parent, SWT.NONE);
		this.composite.setLayout(new GridLayout(1, false));
		this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.status = new Label(this.composite, SWT.NONE);
		this.progress = new ProgressBar(this.composite, SWT.HORIZONTAL);
		this.files = new Label(this.composite, SWT.NONE);
		this.total = new Label(this.composite, SWT.NONE);
		this.failed = new Label(this.composite, SWT.NONE);
		this.log = new Text(this.composite, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		for (final Control control : this.composite.getChildren()) {
			control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		this.log.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	@Override
	public Control getControl() {
		return this.composite;
	}

	@Override
	public boolean isDisposed() {
		return this.composite.isDisposed();
	}

	@Override
	public void update() {
		this.status.setText(this.checker.getStatus());
		this.progress.setSelection(this.checker.getProgress());
		this.files.setText(this.checker.getFileCountText());
		this.total.setText(this.checker.getSharedText());
		this.failed.setText(this.checker.getFailedText());
		// the log comes once after each addition, null when nothing was added
		final String text = this.checker.getText();
		if (text != null) {
			this.log.setText(text);
		}
		this.composite.layout(true, true);
	}
}

package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The window of a device configuration dialog: a tab for each page the dialog loaded (the
 * general page, and the users page for an administrator), labelled and drawn as the tabs of
 * FormDefaults. Its title is the dialog's, with the user's role.
 */
public class DeviceConfigForm extends DialogContext<DeviceConfigDialog> {

	private final DeviceConfigDialog dialog;
	private final String[] labels;
	private final Image2[] icons;

	public DeviceConfigForm(DeviceConfigDialog dialog, String[] labels, Image2[] icons) {
		this.dialog = dialog;
		this.labels = labels;
		this.icons = icons;
	}

	@Override
	public String getTitle() {
		return dialog.getTitle();
	}

	/**
	 * Opens the window over the parent shell, on the dialog's tab; the dialog refreshes it as its
	 * listener until it is closed; a window already open is brought to the front. A hidden form
	 * opens no window.
	 */
	public void open(Shell parent) throws FeedbackException {
		if (!isVisible()) {
			return;
		}
		ConfigListener shown = dialog.getListener();
		if (shown != null && !shown.isDisposed()) {
			((Shell) shown.getControl()).forceActive();
			return;
		}
		List<ConfigPage> pages = new ArrayList<ConfigPage>();
		pages.add(dialog.getOverviewPage());
		if (dialog.admin) {
			pages.add(dialog.getDevicePage());
		}
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(getTitle());
		shell.setLayout(new FillLayout());
		TabFolder tabs = new TabFolder(shell, SWT.TOP);
		try {
			for (int i = 0; i < pages.size(); i++) {
				TabItem tab = new TabItem(tabs, SWT.NONE);
				tab.setText(labels[i]);
				final Image image = icons[i].createImage(shell.getDisplay());
				tab.setImage(image);
				shell.addListener(SWT.Dispose, e -> image.dispose());
				Composite content = new Composite(tabs, SWT.NONE);
				content.setLayout(new GridLayout(1, false));
				pages.get(i).createContents(content);
				tab.setControl(content);
			}
		} catch (FeedbackException e) {
			shell.dispose();
			throw e;
		}
		tabs.setSelection(Math.min(dialog.getTab(), pages.size() - 1));
		dialog.setListener(new ConfigListener() {
			@Override
			public Control getControl() {
				return shell;
			}

			@Override
			public boolean isDisposed() {
				return shell.isDisposed();
			}

			@Override
			public void updateView() {
				AppHost.runIfWidgetAlive(shell, () -> shell.setText(getTitle()));
			}
		});
		shell.addListener(SWT.Dispose, e -> dialog.clearListener());
		shell.setSize(480, 360);
		shell.open();
	}
}

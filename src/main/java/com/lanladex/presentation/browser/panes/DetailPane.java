package com.lanladex.presentation.browser.panes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.sync.AbstractFileView;
import app.sync.ItemException;

/**
 * The pane beside the browser's lists that shows the details of the selected item: its name, its
 * size and its last change. A refresh reads them from the item again.
 */
public class DetailPane extends Composite {
	public static final Logger log = LoggerFactory.getLogger(DetailPane.class);

	private final Label name;
	private final Label size;
	private final Label modified;
	private volatile AbstractFileView<?> view;

	public DetailPane(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		name = new Label(this, SWT.NONE);
		size = new Label(this, SWT.NONE);
		modified = new Label(this, SWT.NONE);
		// each label as wide as its text: a new text resizes it, which SWT on GTK needs to draw it in full
		for (Label label : new Label[] { name, size, modified }) {
			label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		}
	}

	/** Shows the details of the view's item; null shows none. */
	public void setView(AbstractFileView<?> view) {
		this.view = view;
		doRefresh(this);
	}

	/** The view whose details are shown; null when none is. */
	public AbstractFileView<?> getView() {
		return view;
	}

	/** Reads the details of the shown item again. */
	public static void doRefresh(DetailPane pane) {
		if (pane.isDisposed()) {
			return;
		}
		AbstractFileView<?> view = pane.view;
		if (view == null) {
			pane.name.setText("");
			pane.size.setText("");
			pane.modified.setText("");
			return;
		}
		pane.name.setText(view.getName());
		try {
			pane.size.setText(Long.toString(view.getItem().getSize()));
			pane.modified.setText(java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(view.getItem().getModificationDate())));
		} catch (ItemException e) {
			pane.size.setText("...");
			pane.modified.setText("...");
		}
		pane.layout();
	}
}

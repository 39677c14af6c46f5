package com.lanladex.presentation.widget;

import app.sync.PaneImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A titled pane whose content opens and closes when the user clicks the title or its arrow. On
 * each change it sends SWT.Expand or SWT.Collapse and lays its parent out again (which resizes
 * the pane). The arrows come from the window's PaneImages, which the pane does not dispose.
 */
public class ExpandablePane extends Composite {

	private final PaneImages images;
	private final Label arrow;
	private final Label title;
	private Control content;
	private boolean expanded;

	public ExpandablePane(Composite parent, PaneImages images) {
		this(parent, images, false);
	}

	public ExpandablePane(Composite parent, PaneImages images, boolean expanded) {
		super(parent, SWT.NONE);
		this.images = images;
		this.expanded = expanded;
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		arrow = new Label(this, SWT.NONE);
		arrow.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		title = new Label(this, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Listener toggle = new Listener() {
			public void handleEvent(Event event) {
				setExpanded(!ExpandablePane.this.expanded);
			}
		};
		arrow.addListener(SWT.MouseUp, toggle);
		title.addListener(SWT.MouseUp, toggle);
		showArrow();
	}

	public void setTitle(String text) {
		title.setText(text == null ? "" : text);
	}

	/** The control that opens and closes: a child of this pane. */
	public void setContent(Control content) {
		this.content = content;
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		content.setLayoutData(data);
		showContent();
	}

	public boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}
		this.expanded = expanded;
		showArrow();
		showContent();
		notifyListeners(expanded ? SWT.Expand : SWT.Collapse, new Event());
	}

	private void showArrow() {
		arrow.setImage(expanded ? images.getExpanded() : images.getCollapsed());
	}

	private void showContent() {
		if (content == null || content.isDisposed()) {
			return;
		}
		((GridData) content.getLayoutData()).exclude = !expanded;
		content.setVisible(expanded);
		layout(true, true);
		getParent().layout(true, true);
	}
}

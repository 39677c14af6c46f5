package com.lanladex.presentation.selector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * One entry of a selector: its text, drawn on the selection colours while it is the selected
 * entry.
 */
public class SelectorItem extends Canvas {

	private static final int MARGIN = 4;

	private final String text;
	private boolean selected;

	public SelectorItem(Composite parent, String text) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.text = text;
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e);
			}
		});
	}

	public static void setSelected(SelectorItem item, boolean selected) {
		item.selected = selected;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point extent;
		try {
			extent = gc.textExtent(text);
		} finally {
			gc.dispose();
		}
		return new Point(wHint == SWT.DEFAULT ? extent.x + 2 * MARGIN : wHint,
				hHint == SWT.DEFAULT ? extent.y + 2 * MARGIN : hHint);
	}

	private void paint(PaintEvent e) {
		if (selected) {
			e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			e.gc.fillRectangle(getClientArea());
		}
		e.gc.drawText(text, MARGIN, MARGIN, true);
	}
}

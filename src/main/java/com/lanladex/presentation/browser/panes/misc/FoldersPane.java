package com.lanladex.presentation.browser.panes.misc;

import app.sync.ActionHost;
import app.sync.FoldersPaneModel;
import app.sync.ImageHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The pane with the folder tree of a browser host. Its rows are painted by the folder painters:
 * a 16 pixel icon at getIconX, the text at textOffset, a sync status icon overlaid on the icon at
 * getStatusIconX/Y, and count badges at the pane's right edge, getBadgeMargin from it. The status
 * icons are owned by the pane and freed with it.
 */
public class FoldersPane extends Composite {

	/** Distance of a row's text from the row's x. */
	public static final int textOffset = 22;

	private static final int ICON_X = 2;
	private static final int STATUS_ICON_X = 8;
	private static final int STATUS_ICON_Y = 8;
	private static final int BADGE_MARGIN = 6;

	private final ActionHost controller;
	private final Colors colors;
	private final ImageHandle okIcon;
	private final ImageHandle modifiedIcon;
	private final ImageHandle inProgressIcon;
	private final ImageHandle filteredIcon;

	public FoldersPane(Composite parent, int style, ActionHost controller, ImageHandle okIcon,
			ImageHandle modifiedIcon, ImageHandle inProgressIcon, ImageHandle filteredIcon) {
		super(parent, style);
		this.controller = controller;
		this.colors = new Colors(this);
		this.okIcon = okIcon;
		this.modifiedIcon = modifiedIcon;
		this.inProgressIcon = inProgressIcon;
		this.filteredIcon = filteredIcon;
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposeIcon(FoldersPane.this.okIcon);
				disposeIcon(FoldersPane.this.modifiedIcon);
				disposeIcon(FoldersPane.this.inProgressIcon);
				disposeIcon(FoldersPane.this.filteredIcon);
			}
		});
	}

	private static void disposeIcon(ImageHandle icon) {
		if (icon != null) {
			icon.dispose();
		}
	}

	/** x of a row's icon, from the row's x. */
	public static int getIconX() {
		return ICON_X;
	}

	/** x of the status icon, from the row's icon. */
	public static int getStatusIconX() {
		return STATUS_ICON_X;
	}

	/** y of the status icon, from the row's y. */
	public static int getStatusIconY() {
		return STATUS_ICON_Y;
	}

	/** The browser host whose folders the pane shows. */
	public ActionHost getController(FoldersPane pane) {
		return pane.controller;
	}

	public Colors getColors(FoldersPane pane) {
		return pane.colors;
	}

	/** Space between a badge and the pane's right edge; a shown vertical scroll bar adds its width. */
	public int getBadgeMargin(FoldersPane pane, FoldersPaneModel model) {
		ScrollBar bar = model.getTree().getVerticalBar();
		return BADGE_MARGIN + (bar != null && bar.isVisible() ? bar.getSize().x : 0);
	}

	public ImageHandle getOkIcon(FoldersPane pane) {
		return pane.okIcon;
	}

	public ImageHandle getModifiedIcon(FoldersPane pane) {
		return pane.modifiedIcon;
	}

	public ImageHandle getInProgressIcon(FoldersPane pane) {
		return pane.inProgressIcon;
	}

	public ImageHandle getFilteredIcon(FoldersPane pane) {
		return pane.filteredIcon;
	}

	/** The colours of the count badges: the system's selection colours. */
	public static final class Colors {
		private final Composite pane;

		Colors(Composite pane) {
			this.pane = pane;
		}

		public Color getBadgeForeground() {
			return pane.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		}

		public Color getBadgeBackground() {
			return pane.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		}

		/** Text of a device that is not registered yet: a link, since a click offers registration. */
		public Color getUnregisteredColor() {
			return pane.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND);
		}

		/** Text of a device that is neither browsable nor starting. */
		public Color getInactiveColor() {
			return pane.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND);
		}
	}
}

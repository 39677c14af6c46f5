package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Makes the program's standard widgets, menus and notices.
 */
public class ButtonFactory {

	private ButtonFactory() {
	}

	/**
	 * Pops up a menu of the actions at the pointer, as the tray menu; the entry at defaultIndex is
	 * the default one. The menu is disposed once it has closed. Must run on the UI thread.
	 */
	public static void showMenu(MenuAction[] actions, int defaultIndex) {
		final Display display = Display.getCurrent();
		if (display == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
			return;
		}
		Shell parent = DialogHost.getParentShell();
		final boolean ownShell = parent == null;
		final Shell owner = ownShell ? new Shell(display, SWT.NO_TRIM) : parent;
		final Menu menu = new Menu(owner, SWT.POP_UP);
		for (MenuAction action : actions) {
			if (action.isAvailable()) {
				action.addToMenu(menu);
			}
		}
		if (defaultIndex >= 0 && defaultIndex < menu.getItemCount()) {
			menu.setDefaultItem(menu.getItem(defaultIndex));
		}
		menu.addListener(SWT.Hide, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Disposed later, so that the selection of an entry still reaches it.
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!menu.isDisposed()) {
							menu.dispose();
						}
						if (ownShell && !owner.isDisposed()) {
							owner.dispose();
						}
					}
				});
			}
		});
		menu.setVisible(true);
	}

	/**
	 * Opens the notice on the display, on its UI thread.
	 */
	public static void showNotification(final Display display, final NotificationDialog notification) {
		if (display == null || display.isDisposed()) {
			return;
		}
		if (display.getThread() == Thread.currentThread()) {
			notification.open(display);
		} else {
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!display.isDisposed()) {
						notification.open(display);
					}
				}
			});
		}
	}

	/** The smallest width of a push button, in dialog units (a quarter of the average character width). */
	private static final int BUTTON_WIDTH_DLUS = 61;

	public static Button create(Composite parent, int style) {
		return new Button(parent, style);
	}

	public static Button createButton(Composite parent, int style) {
		return new Button(parent, style);
	}

	public static Button createCheckbox(Composite parent, int style) {
		return new Button(parent, style | SWT.CHECK);
	}

	public static Label createLabel(Composite parent, int style) {
		return new Label(parent, style);
	}

	public static Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text == null ? "" : text);
		return label;
	}

	/**
	 * A label in a grid cell spanning the given rows and columns, wide as its cell when grab is
	 * set; its layout data is a GridData.
	 */
	public static Label createLabel(Composite parent, String text, int verticalSpan, int horizontalSpan,
			boolean grab) {
		Label label = createLabel(parent, text);
		label.setLayoutData(new GridData(grab ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, grab, false,
				horizontalSpan, verticalSpan));
		return label;
	}

	public static Label createIconLabel(Composite parent, Image image) {
		Label label = new Label(parent, SWT.NONE);
		label.setImage(image);
		return label;
	}

	public static Text createText(Composite parent, int style) {
		return new Text(parent, style);
	}

	public static Link createLink(Composite parent, int style) {
		return new Link(parent, style);
	}

	public static Combo createCombo(Composite parent, int style) {
		return new Combo(parent, style);
	}

	public static Table createTable(Composite parent, int style) {
		return new Table(parent, style);
	}

	/**
	 * An empty row across all columns of the parent's grid; with line, a separator line. Its
	 * layout data is a GridData.
	 */
	public static Label createSpacer(Composite parent, boolean line) {
		Label spacer = new Label(parent, line ? SWT.SEPARATOR | SWT.HORIZONTAL : SWT.NONE);
		spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns(parent), 1));
		return spacer;
	}

	public static Label addSpacer(Composite parent, boolean line) {
		return createSpacer(parent, line);
	}

	/** A label filling the width of the parent's grid. */
	public static Label addLabel(Composite parent, String text) {
		Label label = createLabel(parent, text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return label;
	}

	/** A wrapping text filling the width of the parent's grid; its layout data is a GridData. */
	public static Label addMessage(Composite parent, String text) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text == null ? "" : text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return label;
	}

	public static Label addImage(Composite parent, Image image) {
		Label label = createIconLabel(parent, image);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		return label;
	}

	public static Label addIcon(Composite parent, ImageHandle icon) {
		return addImage(parent, icon == null ? null : icon.getImage());
	}

	/**
	 * The text shown as is on a label: an ampersand would otherwise mark a mnemonic.
	 */
	public static String formatLabel(String text) {
		return text == null ? "" : text.replace("&", "&&");
	}

	public static String toTabLabel(String text) {
		return formatLabel(text);
	}

	/**
	 * The width a push button gets: its own width, but at least the standard button width for
	 * its font.
	 */
	public static int getButtonWidth(Button button) {
		GC gc = new GC(button);
		int minimum;
		try {
			gc.setFont(button.getFont());
			double charWidth = gc.getFontMetrics().getAverageCharacterWidth();
			minimum = (int) Math.round(BUTTON_WIDTH_DLUS * charWidth / 4);
		} finally {
			gc.dispose();
		}
		return Math.max(minimum, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
	}

	/**
	 * A font like the control's, with its height changed by heightDelta points and the style.
	 * The caller disposes it.
	 */
	public static Font createBoldFont(Control control, int heightDelta, int style) {
		FontData[] data = control.getFont().getFontData();
		for (FontData d : data) {
			d.setHeight(d.getHeight() + heightDelta);
			d.setStyle(style);
		}
		return new Font(control.getDisplay(), data);
	}

	/**
	 * Gives the shell the program's logo as its window icon; the logo is freed with the shell.
	 */
	public static void setupShell(Shell shell) {
		final ImageHandle logo = new ImageLoader("logo/lanladex_48_rp.png").load();
		shell.setImage(logo.getImage());
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				logo.dispose();
			}
		});
	}

	/** Centres the shell on the monitor it is on. */
	public static void centerShell(Shell shell) {
		Rectangle area = shell.getMonitor().getClientArea();
		Point size = shell.getSize();
		shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
	}

	public static void center(Shell shell) {
		centerShell(shell);
	}

	private static int columns(Composite parent) {
		return parent.getLayout() instanceof GridLayout ? ((GridLayout) parent.getLayout()).numColumns : 1;
	}
}

package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * An entry of a menu (the tray menu or a context menu). addToMenu places it as a push item at the
 * end of a menu, moving it there if it was placed before; selecting the item invokes the action.
 */
public abstract class MenuAction {

	private final String text;
	private final String toolTipText;
	private ActionHost context;
	private Shell shell;
	private MenuItem item;

	protected MenuAction() {
		this(null, null);
	}

	protected MenuAction(String text, String toolTipText) {
		this.text = text;
		this.toolTipText = toolTipText;
	}

	/**
	 * Sets the host and shell the action works in; either may be null, and is then looked up when
	 * needed.
	 */
	public MenuAction build(ActionHost context, Shell shell) {
		this.context = context;
		this.shell = shell;
		return this;
	}

	public String getName() {
		return text;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	/** The host given to build, else the host selected in the main window (null if none). */
	public ActionHost getContext() {
		if (context != null) {
			return context;
		}
		DialogService window = AppHost.getMainWindow();
		return window == null ? null : window.getSelectedHost();
	}

	/** The shell given to build, else the shell dialogs open over (null if there is none). */
	public Shell getShell() {
		if (shell != null && !shell.isDisposed()) {
			return shell;
		}
		return DialogHost.getParentShell();
	}

	public boolean isAvailable() {
		return true;
	}

	/** Called when the entry is chosen; runs activate. */
	public void onInvoke(ActionSource sender, int type) {
		activate();
	}

	/** What the entry does; an entry without a command (a separator) does nothing. */
	public void activate() {
	}

	public MenuAction addToMenu(Menu menu) {
		removeItem();
		item = new MenuItem(menu, SWT.PUSH);
		String name = getName();
		item.setText(name == null ? "" : name);
		item.setToolTipText(getToolTipText());
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				onInvoke(null, event.type);
			}
		});
		return this;
	}

	/** Takes the entry out of its menu, so that addToMenu places it anew. */
	public void refresh() {
		removeItem();
	}

	private void removeItem() {
		if (item != null && !item.isDisposed()) {
			item.dispose();
		}
		item = null;
	}
}

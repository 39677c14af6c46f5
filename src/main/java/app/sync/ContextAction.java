package app.sync;

import org.eclipse.swt.widgets.Menu;

/**
 * An action of a context menu, working on the menu context's selection.
 */
public abstract class ContextAction {

	private final MenuContext context;
	private MenuAction entry;

	protected ContextAction(MenuContext context) {
		this.context = context;
	}

	public abstract String getText();

	public abstract String getToolTipText();

	public abstract void execute();

	public abstract boolean isAvailable();

	public MenuContext getContext() {
		return context;
	}

	public MenuContext getMenuContext() {
		return context;
	}

	/** The host the menu context belongs to. */
	public ActionHost getHost() {
		return context.getHost();
	}

	/** The host whose tasks the action reports to. */
	public ActionHost getTaskHost() {
		return context.getHost();
	}

	/** Places this action's entry at the end of the menu and returns the entry. */
	public MenuAction addToMenu(Menu menu) {
		if (entry == null) {
			entry = new Entry(this);
		}
		return entry.addToMenu(menu);
	}

	/** The menu entry of a context action: its text, availability and command are the action's. */
	private static final class Entry extends MenuAction {
		private final ContextAction action;

		Entry(ContextAction action) {
			this.action = action;
		}

		@Override
		public String getName() {
			return action.getText();
		}

		@Override
		public String getToolTipText() {
			return action.getToolTipText();
		}

		@Override
		public boolean isAvailable() {
			return action.isAvailable();
		}

		@Override
		public void activate() {
			action.execute();
		}
	}
}

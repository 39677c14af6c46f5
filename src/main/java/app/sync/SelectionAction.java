package app.sync;

import java.util.List;

/**
 * A menu entry whose choices are made for the selection it is chosen for: createActions gives
 * them, and the host's command id picks the one performed (by its place in that list). With
 * nothing selected (hasSelection) it offers nothing.
 */
public abstract class SelectionAction extends ItemAction {

	/** The choices of the entry for the current selection (getSelection). */
	public abstract List<ItemAction> createActions();

	/** Whether the current selection is one the entry's choices act on. */
	protected abstract boolean hasSelection();

	@Override
	protected void perform(Selection selection, int actionId) {
		if (!hasSelection()) {
			return;
		}
		List<ItemAction> actions = createActions();
		if (actionId >= 0 && actionId < actions.size()) {
			actions.get(actionId).performOn(selection, actionId);
		}
	}
}

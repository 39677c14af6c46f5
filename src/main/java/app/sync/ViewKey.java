package app.sync;

/**
 * An entry of a browser list: it knows the list it is in, whether it keeps its place when the
 * list is sorted, and whether it can be selected.
 */
public abstract class ViewKey implements ItemContainer {
	private final ItemContainer container;
	private final boolean fixed;
	private final boolean selectable;

	protected ViewKey(ItemContainer container, boolean fixed, boolean selectable) {
		this.container = container;
		this.fixed = fixed;
		this.selectable = selectable;
	}

	public ItemContainer getContainer() {
		return container;
	}

	/** Selects the view in the list the entry is in. */
	@Override
	public void select(AbstractFileView<?> view) {
		container.select(view);
	}

	@Override
	public BrowserHost getLayout() {
		return container.getLayout();
	}

	/** True when sorting leaves the entry where it is. */
	public boolean isFixed() {
		return fixed;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/** The error the entry shows; null for an entry that shows an item. */
	public OperationMessage getErrorInfo() {
		return null;
	}

	public abstract String getName();

	/** Shows the entry sorted by the mode, or hides it. */
	public abstract void applyState(SortMode sortMode, boolean visible);

	public abstract void refresh();

	/** Forgets what applyState set. */
	public abstract void clearState();
}

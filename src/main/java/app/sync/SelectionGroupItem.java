package app.sync;

/**
 * The group of the rows of a {@link SelectionPage} as the page builds it, and whether the user may
 * change their checks. allChecked tells that every row starts checked; the page checks them.
 */
public class SelectionGroupItem extends SelectionGroup {

	private final SelectionPage page;
	private final boolean editable;

	public SelectionGroupItem(SelectionPage page, boolean allChecked, boolean editable) {
		this.page = page;
		this.editable = editable;
	}

	/** Whether the user may change the checks of this group's rows. */
	public boolean isEditable() {
		return editable && !page.isReadOnly();
	}
}

package app.sync;

/**
 * A row of a {@link SelectionPage} for one friend or group.
 */
public class SelectionItem extends SelectionEntry {

	private final SelectionPage page;
	private final Container item;

	public SelectionItem(SelectionPage page, Container item, boolean checked) {
		super(checked);
		this.page = page;
		this.item = item;
	}

	public Container getItem() {
		return item;
	}

	@Override
	public String getText() {
		return item.getDisplayName();
	}

	/** Hands the item to the page's selection when it is checked. */
	void applyTo() {
		if (isChecked()) {
			page.select(item);
		}
	}
}

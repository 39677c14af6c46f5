package app.sync;

/**
 * One checkable row of a {@link SelectionPage}, in the group it was put in.
 */
public abstract class SelectionEntry {

	private SelectionGroup group;
	private boolean checked;

	protected SelectionEntry(boolean checked) {
		this.checked = checked;
	}

	public SelectionGroup getGroup() {
		return group;
	}

	public void setGroup(SelectionGroup group) {
		this.group = group;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** The row's text. */
	public abstract String getText();
}

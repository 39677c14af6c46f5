package app.sync;

/**
 * Shows the name and size of the view's item.
 */
public class InfoFeature extends ViewFeature {
	private volatile String text;

	public InfoFeature(AbstractFileView<?> view, int index) {
		super(view, index);
		refresh();
	}

	@Override
	public void refresh() {
		String name = getView().getName();
		try {
			text = name + " (" + getView().getItem().getSize() + ")";
		}
		catch (ItemException e) {
			text = name;
		}
	}
}

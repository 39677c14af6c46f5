package app.sync;

import com.lanladex.presentation.browser.panes.DetailPane;

/**
 * The browser's pane of an item's details as an info panel: showing it about a view puts the
 * view's details in the pane.
 */
class DetailInfoPanel extends InfoPanel {

	private final DetailPane pane;

	DetailInfoPanel(DetailPane pane) {
		super("Details");
		this.pane = pane;
	}

	/** The name of the shown item; empty when none is shown. */
	@Override
	public String getContent() {
		AbstractFileView<?> view = pane.getView();
		return view == null ? "" : view.getName();
	}

	@Override
	public boolean isVisible() {
		return pane.isVisible();
	}

	@Override
	public void show(AbstractFileView<?> view, boolean focus) {
		pane.setView(view);
		pane.setVisible(true);
		if (focus) {
			pane.setFocus();
		}
	}
}

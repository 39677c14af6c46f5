package app.sync;

/**
 * A page shown in a dialog: its title, the header above its content (made once, by
 * createSummary) and the dialog context it opens in (createPanel).
 */
public abstract class PageBase implements DialogModel {

	private PageHeader header;

	@Override
	public abstract String getTitle();

	/** Makes the header of the page. */
	public abstract PageHeader createSummary();

	/** Makes the context of the dialog the page opens in. */
	public abstract DialogContext createPanel();

	/** The header of the page, made by createSummary on first use. */
	public PageHeader getHeader() {
		if (header == null) {
			header = createSummary();
		}
		return header;
	}

	/** The line under the header's title. */
	@Override
	public String getMessage() {
		return getHeader().getSubtitle();
	}

	/** Called when the page is closed; a page that runs work in the background ends it here. */
	public void stop() {
	}
}

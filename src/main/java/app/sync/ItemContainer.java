package app.sync;

/**
 * A list of the browser that holds entries (views of files and error rows) and a selection.
 */
public interface ItemContainer {

	/** Makes the view the selected entry of the list. */
	void select(AbstractFileView<?> view);

	/** The browser window the list is shown in. */
	BrowserHost getLayout();
}

package app.sync;

/**
 * A list shown page by page: the page shown and the other pages, or, collapsed, only its first
 * entries until the user asks for more.
 */
public interface PageSource extends PageModel {

	int getPageCount();

	/** The zero-based number of the page shown. */
	int getPage();

	/** The page with the given one-based number. */
	PageModel pageAt(int page);

	/** True while only the first entries are shown and there are no page links. */
	boolean isCollapsed();

	PageModel getFirstPage();

	PageModel getLastPage();

	boolean hasNext();

	/** True when entries beyond those shown exist. */
	boolean hasMore();
}

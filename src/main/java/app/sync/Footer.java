package app.sync;

/**
 * The footer under a paged list: the links to its pages, first and last, and "show more".
 */
public interface Footer {

	/** Opens the page with the given one-based number. */
	void openPage(int target);

	/** The page numbers as text, every page but the current one a link whose href is its number. */
	String buildPageLinks();

	String getShowMoreLabel();

	String getNavigationLabel();

	void openFirst();

	void openLast();

	boolean hasNextPage();

	boolean canShowMore();
}

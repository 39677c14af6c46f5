package app.sync;

/**
 * Follows the refresh of an element node: onBegin, then verify, then onEnd.
 */
public interface NodeCallback {

	void onBegin(ElementNode n);

	/** Checks the refreshed node; progressed tells whether the refresh changed it. */
	void verify(ElementNode n, boolean progressed);

	void onEnd(ElementNode n, boolean progressed);

	/** Runs the whole sequence for a node that is already at hand. */
	default void dispatch(ElementNode n, boolean progressed) {
		onBegin(n);
		verify(n, progressed);
		onEnd(n, progressed);
	}
}

package app.sync;

import java.util.ArrayList;

/**
 * A linked folder: an element whose content comes from elsewhere through its route. A link is a
 * route itself, the one through which its own pieces are fetched. Each change of the link raises
 * its version; a change of its content raises its revision as well.
 */
public interface Link extends ElementNode, Route {

	/** The route the content currently comes through; null while there is none. */
	Route getRoute();

	/** The children the link holds. */
	ArrayList<ChildKey> getChildren();

	/** How the results loaded for the link are applied. */
	Options getPolicy();

	int getVersion();

	int getRevision();
}

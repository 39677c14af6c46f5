package app.sync;

/**
 * Receives the result item that a request answers with.
 */
public interface ResultItemContainer {
	void addResultItem(ResultItem item);
}

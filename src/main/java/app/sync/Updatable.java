package app.sync;

/**
 * Something that brings itself up to date on request.
 */
public interface Updatable {
	void update();
}

package app.sync;

/**
 * Told when the thing it listens to has been updated.
 */
public interface UpdateListener {
	void onUpdate();
}

package app.sync;

/**
 * Hands out the store that changed device records are written to, and sets the priority at which
 * those writes run.
 */
public interface UpdateCoordinator {

	void setPriority(int priority);

	DeviceStore getTarget();
}

package app.sync;

/**
 * Observers of a device item: the device's listener list under the names the items use.
 */
public class ObserverList extends EventListeners {

	public void addState(FileItemListener observer) {
		addStateListener(observer);
	}

	public void removeState(FileItemListener observer) {
		removeStateListener(observer);
	}

	public void dispatch(FileItem3 sender, EventType type, Object data) {
		fire(sender, type, data);
	}
}

package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of a device item. Plain observers hear every change; state observers hear only
 * changes of the state (DEVICE_STATE). Observers may add or remove themselves during a dispatch.
 */
public class ObserverList {

	private final List<FileItemListener> observers = new CopyOnWriteArrayList<FileItemListener>();
	private final List<FileItemListener> stateObservers = new CopyOnWriteArrayList<FileItemListener>();

	public void add(FileItemListener observer) {
		observers.add(observer);
	}

	public void remove(FileItemListener observer) {
		observers.remove(observer);
	}

	public void addState(FileItemListener observer) {
		stateObservers.add(observer);
	}

	public void removeState(FileItemListener observer) {
		stateObservers.remove(observer);
	}

	public void dispatch(FileItem3 sender, EventType type, Object data) {
		for (FileItemListener observer : observers) {
			observer.onEvent(sender, type, data);
		}
		if (type == EventType.DEVICE_STATE) {
			for (FileItemListener observer : stateObservers) {
				observer.onEvent(sender, type, data);
			}
		}
	}
}

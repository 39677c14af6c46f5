package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of a device node. Plain listeners hear every event; state listeners hear only
 * changes of the device's connection state (DEVICE_STATE). Listeners may add or remove
 * themselves while an event is delivered.
 */
public class EventListeners {

	private final List<FileItemListener> listeners = new CopyOnWriteArrayList<FileItemListener>();
	private final List<FileItemListener> stateListeners = new CopyOnWriteArrayList<FileItemListener>();

	public void add(FileItemListener listener) {
		listeners.add(listener);
	}

	public void remove(FileItemListener listener) {
		listeners.remove(listener);
	}

	public void addStateListener(FileItemListener listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(FileItemListener listener) {
		stateListeners.remove(listener);
	}

	public void fire(FileItem3 sender, EventType type, Object data) {
		for (FileItemListener listener : listeners) {
			listener.onEvent(sender, type, data);
		}
		if (type == EventType.DEVICE_STATE) {
			for (FileItemListener listener : stateListeners) {
				listener.onEvent(sender, type, data);
			}
		}
	}
}

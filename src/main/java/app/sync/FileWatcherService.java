package app.sync;

import java.util.HashMap;
import java.util.Map;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

/**
 * The folder watches of the program: for each watched path, the JNotify watch id and its
 * listener. Watches change their entries under this map's lock.
 */
public class FileWatcherService {

	final Map<String, DetailsCellKey<Integer, WatchListener>> watches = new HashMap<String, DetailsCellKey<Integer, WatchListener>>();

	/** Starts watching the folder and all below it; the watch can then be paused and resumed. */
	JNotifyWatcher watch(String path, int mask, WatchListener listener) throws JNotifyException {
		synchronized (watches) {
			int watchId = JNotify.addWatch(path, mask, true, listener);
			watches.put(path, new DetailsCellKey<Integer, WatchListener>(watchId, listener));
		}
		return new JNotifyWatcher(this, path, listener, mask);
	}

	/** Ends the watch of the folder. */
	void unwatch(String path) {
		synchronized (watches) {
			DetailsCellKey<Integer, WatchListener> watch = watches.remove(path);
			try {
				if (watch != null) JNotify.removeWatch(watch.first);
			} catch (JNotifyException e) {
				// already ended by a pause
			}
		}
	}

	/** Ends every watch. */
	void dispose() {
		synchronized (watches) {
			for (String path : watches.keySet().toArray(new String[0])) unwatch(path);
		}
	}
}

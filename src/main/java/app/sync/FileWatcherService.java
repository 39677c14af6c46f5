package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * The folder watches of the program: for each watched path, the JNotify watch id and its
 * listener. Watches change their entries under this map's lock.
 */
public class FileWatcherService {

	final Map<String, DetailsCellKey<Integer, WatchListener>> watches = new HashMap<String, DetailsCellKey<Integer, WatchListener>>();
}

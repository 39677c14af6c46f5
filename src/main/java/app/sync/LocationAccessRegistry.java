package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The guards of the locations of each account's tasks. A location without a guard may be used by
 * any task.
 */
public final class LocationAccessRegistry {

	private static final Map<FragmentStore, Map<Location, LocationAccess>> accesses = new ConcurrentHashMap<FragmentStore, Map<Location, LocationAccess>>();

	private LocationAccessRegistry() {
	}

	/** Puts the guard of the location for the account's tasks, in place of any earlier one. */
	public static void put(FragmentStore fragment, Location location, LocationAccess access) {
		Map<Location, LocationAccess> byLocation = accesses.get(fragment);
		if (byLocation == null) {
			byLocation = new ConcurrentHashMap<Location, LocationAccess>();
			Map<Location, LocationAccess> known = accesses.putIfAbsent(fragment, byLocation);
			if (known != null) byLocation = known;
		}
		byLocation.put(location, access);
	}

	/** The guard of the location for the account's tasks; null if it has none. */
	public static LocationAccess forLocation(FragmentStore fragment, Location location) {
		Map<Location, LocationAccess> byLocation = accesses.get(fragment);
		return byLocation == null ? null : byLocation.get(location);
	}
}

package app.sync;

/**
 * The stores behind the locations of the logged-in session's tasks: an account folder through the
 * session's registry, a local folder or a device folder through the location factory.
 */
public class TaskLocations implements TaskEnvironment {

	private final AccountRegistry registry;

	private final ApplicationContext devices;

	private final LocationFactory locations;

	/**
	 * @param devices the session's devices; null while it has none, and then device folders
	 *            can't be reached
	 */
	public TaskLocations(AccountRegistry registry, ApplicationContext devices) {
		this.registry = registry;
		this.devices = devices;
		this.locations = new LocationFactory(devices);
	}

	@Override
	public RemoteFileStore resolveLocation(Location location) {
		if (location instanceof RemoteLocation) {
			ElementHandler folder = registry.load(((RemoteLocation) location).getFolderKey());
			try {
				folder.ensureLoaded();
			} catch (ItemException e) {
				return null;
			}
			return folder instanceof NodeContent ? new StorageAdapter(LinkedFileItem.forContent((NodeContent) folder)) : null;
		}
		if (location instanceof DeviceRootFilter && devices == null) {
			return null;
		}
		return locations.resolveLocation(location);
	}
}

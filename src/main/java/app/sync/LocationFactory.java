package app.sync;

import java.io.File;

/**
 * Used to resolve the {@link RemoteFileStore} from the {@link Location}.
 * 
 */
public class LocationFactory
{

	private ApplicationContext	accessor;

	/**
	 * Creates a new location factory for the given context.
	 */
	public LocationFactory(ApplicationContext integrator)
	{
		this.accessor = integrator;
	}

	/**
	 * Converts the given location into a file store, or <code>null</code> if
	 * the directory of a device location cannot be found.
	 * 
	 */
	public RemoteFileStore resolveLocation(Location location)
	{
		// A local path becomes a local supplier using the path flags service from the registry.
		if (location instanceof LocalLocation)
		{
			Registry r = AppHostProvider.getNonWindowedInstance().getRegistry();
			PathFlags flags = r.getService(PathFlags.class);
			File file = new File(((LocalLocation) location).getPath());
			return new LocalFileSupplier(file, flags);
		} else if (location instanceof DeviceRootFilter)
		{
			FileItem3 action = accessor.find(((DeviceRootFilter) location).getDirectory());
			// Null when no item is found for the device directory.
			if (action != null)
				return new StorageAdapter((TreeNode) action);
			else
				return null;
		} else
			throw new RuntimeException(
					"Unknown Location type" + location.getClass()); //$NON-NLS-1$
	}

}

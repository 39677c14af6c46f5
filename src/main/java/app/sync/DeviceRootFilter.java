/*
 * Location that wraps one DirectoryRef. Equality, hash code and string form all depend only on
 * that directory. It accepts every resource kind, reports type 0, and neither covers nor is
 * covered by any other location.
 */
package app.sync;

public class DeviceRootFilter extends Location {
	private DirectoryRef directory;

	public DeviceRootFilter(DirectoryRef directory) {
		super();
		this.directory = directory;
	}

	public DirectoryRef getDirectory() {
		return directory;
	}

	@Override
	public short getType() {
		return 0;
	}

	@Override
	public boolean acceptsResource(ResourceKind resource) {
		return true;
	}

	@Override
	public boolean copyFrom(Location b) {
		// Only another DeviceRootFilter can be copied from; any other Location returns false and
		// leaves this directory unchanged.
		if(b instanceof DeviceRootFilter) {
			this.directory = ((DeviceRootFilter)b).getDirectory();
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DeviceRootFilter) {
			// Two filters are equal exactly when their directories are equal, which matches
			// hashCode below.
			return this.directory.equals(((DeviceRootFilter)obj).getDirectory());
		}
		return false;
	}

	@Override
	public boolean isCovering(Location b) {
		return false;
	}

	@Override
	public boolean isCoveredBy(Location b) {
		return false;
	}

	@Override
	public int hashCode() {
		return this.directory.hashCode();
	}

	@Override
	public Location copy() {
		// The copy shares the same DirectoryRef object rather than a copied one.
		return new DeviceRootFilter(this.directory);
	}

	@Override
	public String toString() {
		return new StringBuilder().append("[DR: ").append(this.directory.toString()).append("]").toString();
	}
}

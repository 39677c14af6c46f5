package app.sync;

/**
 * A folder on the storage server, identified by its element key.
 */
public class RemoteLocation extends Location {
	private ElementKey folderKey;

	public RemoteLocation(ElementKey folderKey) {
		this.folderKey = folderKey;
	}

	public ElementKey getFolderKey() {
		return folderKey;
	}

	/** Key of the account node (a folder of an account, AccountNode) the location is: the folder's key. */
	public ChildKey getAccountId() {
		return folderKey;
	}

	@Override
	public short getType() {
		return 2;
	}

	@Override
	public boolean acceptsResource(ResourceKind resource) {
		return true;
	}

	@Override
	public boolean copyFrom(Location b) {
		if (b instanceof RemoteLocation) {
			this.folderKey = ((RemoteLocation) b).folderKey;
			return true;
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
	public Location copy() {
		return new RemoteLocation(folderKey);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RemoteLocation && folderKey.equals(((RemoteLocation) obj).folderKey);
	}

	@Override
	public int hashCode() {
		return folderKey.hashCode();
	}

	@Override
	public String toString() {
		return "[Remote: " + folderKey + "]";
	}
}

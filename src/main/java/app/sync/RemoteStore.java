package app.sync;

/**
 * The account side of a sync as a RemoteFileStore, whose items are RemoteFiles. It decides for a
 * locked node whether its content has to be compared to tell a change.
 */
public interface RemoteStore extends RemoteFileStore {

	boolean needsContentCompare(FileNode node);
}

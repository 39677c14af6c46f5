package app.sync;

/**
 * Tells each job listener of a file system service that a file's path changed.
 */
public class PathChangeNotification implements Visitor<JobListener> {

	private final ElementKey[] oldPath;
	private final Node2 group;

	public PathChangeNotification(FileSystemService source, ElementKey[] oldPath, Node2 group) {
		this.oldPath = oldPath;
		this.group = group;
	}

	@Override
	public void visit(JobListener listener) {
		listener.onPathChanged(oldPath, group);
	}
}

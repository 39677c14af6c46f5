package app.sync;

/** Waits until an element a store handed out can be read. */
final class Loader {

	private Loader() {
	}

	/** Returns element once a folder's listing is loaded. */
	static <T> T await(T element) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (element instanceof Folder && ((Folder) element).hasDirNode()) {
			Folder folder = (Folder) element;
			folder.getDirNode(folder.getChildrenSource());
		}
		return element;
	}
}

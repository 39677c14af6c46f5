package app.sync;

/**
 * What a folder's children are filed with. Plain content has no key: names are indexed by their
 * hash alone.
 */
public class FolderContent {

	static final FolderContent PLAIN = new FolderContent();

	protected FolderContent() {
	}
}
